/*
 * Signs the user in by mobile number. The click handler trims and checks the input, then starts
 * login_data. Its doInBackground posts the number as form field mobile_no to the URL in the login
 * string resource. Its onPostExecute reads the JSON reply on the main thread. On status "ok" it
 * saves mobile_no and the returned id in the session_data preferences, opens spinwheel and
 * finishes.
 */
package quanevio.com.spintowin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.json.JSONObject;

public class Login extends AppCompatActivity {

    EditText mobile;
    /**
     * Set by the click handler just before the task starts, and read by both task phases, so the
     * number sent is also the one stored.
     */
    String mobile_no;
    OkHttpClient client;
    SharedPreferences sh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sh = getSharedPreferences("session_data", MODE_PRIVATE);
        client = new OkHttpClient();
        mobile = (EditText)findViewById(R.id.mobile);
        Button btn = (Button)findViewById(R.id.login);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first makes input of only spaces count as empty: " " becomes "", which
                // shows the toast and sends no request.
                mobile_no = mobile.getText().toString().trim();
                if (mobile_no.equals("")) {
                    Toast.makeText(Login.this, "Please Enter Your Mobile Number.", Toast.LENGTH_LONG).show();
                } else {
                    new login_data().execute();
                }
            }
        });
    }
    public class login_data extends AsyncTask<String, Integer, String> {

        /**
         * Any failure here, such as no connection or an unreadable body, is printed, and null goes
         * to onPostExecute.
         */
        protected String doInBackground(String... arg0) {

            try {
                RequestBody requestBody = new FormEncodingBuilder()
                        .add("mobile_no",mobile_no)
                        .build();
                Request request = new Request.Builder()
                        .url(getResources().getString(R.string.login))
                        .post(requestBody)
                        .build();
                com.squareup.okhttp.Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or non-JSON result, a missing status or id key, or any status but "ok" leaves
            // the user here with no message, because exceptions are only printed.
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getString("status").equals("ok")) {
                    SharedPreferences.Editor edit = sh.edit();
                    edit.putString("mobile_no", mobile_no);
                    edit.putString("id", jsonObject.getString("id"));
                    // commit writes synchronously, so the session is stored before spinwheel
                    // starts.
                    edit.commit();
                    Intent intent = new Intent(Login.this, spinwheel.class);
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
