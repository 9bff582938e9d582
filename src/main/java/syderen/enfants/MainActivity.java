package syderen.enfants;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        open(R.id.btn_albums, AlbumsActivity.class);
        open(R.id.btn_about, AboutAppActivity.class);
        open(R.id.btn_copyright, CopyrightActivity.class);
    }

    /**
     * The activity class is captured by the listener, so it must be final. If the layout lacks the
     * id, findViewById returns null and this throws while the screen is being created.
     */
    private void open(int id, final Class<?> activity){
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, activity));
            }
        });
    }
}
