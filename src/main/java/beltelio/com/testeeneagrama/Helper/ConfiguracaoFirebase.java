package beltelio.com.testeeneagrama.Helper;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Entry point to the database: callers chain child paths, such as usuarios/<id>, from the root.
 */
public class ConfiguracaoFirebase {

    public static DatabaseReference getFirebase() {
        return FirebaseDatabase.getInstance().getReference();
    }
}
