package beltelio.com.testeeneagrama.Helper;

import beltelio.com.testeeneagrama.Model.Usuario;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

/**
 * Entry point to the database: callers chain child paths, such as usuarios/<id>, from the root.
 */
public class ConfiguracaoFirebase {

    public static DatabaseReference getFirebase() {
        return FirebaseDatabase.getInstance().getReference();
    }

    /**
     * Adds (curtiu) or removes one like of idQuemCurtiu on the user record at usuarioRef as it is
     * now, so what others changed since the caller read it stays.
     */
    public static void registrarCurtida(DatabaseReference usuarioRef, String idQuemCurtiu, boolean curtiu) {
        usuarioRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData currentData) {
                Usuario stored = currentData.getValue(Usuario.class);
                if (stored != null) {
                    stored.qtLikes = stored.qtLikes + (curtiu ? 1 : -1);
                    if (curtiu) {
                        stored.whoLiked.add(idQuemCurtiu);
                    } else {
                        stored.whoLiked.remove(idQuemCurtiu);
                    }
                    currentData.setValue(stored);
                }
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
            }
        });
    }
}
