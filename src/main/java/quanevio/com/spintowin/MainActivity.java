/*
 * Start screen whose play button opens spinwheel without checking for a session. The activity is
 * not finished, so it stays beneath spinwheel on the back stack.
 */
package quanevio.com.spintowin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Button btn = (Button)findViewById(R.id.play);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, spinwheel.class);
                startActivity(intent);
            }
        });
    }
}
