/*
 * Shows a screen where a text label and an image both open the system share flow with the same
 * fixed plain-text invitation, and where the up arrow closes the screen. Each tap builds a new
 * ACTION_SEND intent, so no state is kept between taps.
 */
package beltelio.com.testeeneagrama.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import beltelio.com.testeeneagrama.R;

import java.util.Objects;

public class SemAmigosActivity extends AppCompatActivity {
    private TextView txtShare;
    private ImageView imgShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sem_amigos);
        // requireNonNull throws a NullPointerException if the activity's theme supplies no support
        // action bar, so this screen needs a theme that has one.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        txtShare = findViewById(R.id.textViewShare);
        imgShare = findViewById(R.id.imgShareApp);

        // The text and the image carry identical handlers, so a change to the shared message or
        // its MIME type must be made in both.
        txtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Fiz o teste do eneagrama e descobri o meu perfil no App Teste Eneagrama. Faça o download do App e descubra o seu perfil também: https://play.google.com/store/apps/details?id=beltelio.com.testeeneagrama");
                shareIntent.setType("text/plain");
                // No chooser is built here, so the system picks or asks for a receiving app; if no
                // installed app handles ACTION_SEND with text/plain, startActivity throws
                // ActivityNotFoundException.
                startActivity(shareIntent);
            }
        });

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Fiz o teste do eneagrama e descobri o meu perfil no App Teste Eneagrama. Faça o download do App e descubra o seu perfil também: https://play.google.com/store/apps/details?id=beltelio.com.testeeneagrama");
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
            }
        });


    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to whichever screen started this one; returning true reports the up
        // navigation as handled.
        finish();
        return true;
    }


}
