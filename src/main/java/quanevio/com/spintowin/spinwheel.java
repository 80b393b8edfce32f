/*
 * Runs a spin-the-wheel screen where a logged-in user picks a number, spins, and earns points when
 * the wheel stops on it. On start it shows a loading overlay while an interstitial ad loads, and
 * it fetches the user's spin statistics with all_data. all_data stores the statistics in the
 * "session_data" preferences and draws request, which decides whether the next spin is steered
 * onto the chosen slot or away from it. When the wheel stops, the result dialog sets target and
 * paisa, PostTask sends them with userid, and confirming the dialog restarts the activity to reset
 * all state.
 */
package quanevio.com.spintowin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bluehomestudio.luckywheel.LuckyWheel;
import com.bluehomestudio.luckywheel.OnLuckyWheelReachTheTarget;
import com.bluehomestudio.luckywheel.WheelItem;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class spinwheel extends AppCompatActivity {

    LinearLayout spincountdisplay,earncountdisplay;
    TextView spinnernumber,totalearning,spinnercounter;
    /**
     * Wheel slot passed to rotateWheelTo; onReachTarget treats the spin as a win only when this
     * equals the chosen number plus one.
     */
    int targetnumber;
    ImageView spinner_wheel,clickimage,back;
    private PopupWindow window;
    /**
     * target holds "1" for a win or "0" for a loss and is sent by PostTask; the other strings hold
     * session values read from preferences or the server.
     */
    String email,target,phone,name,password;
    SweetAlertDialog pDialog;
    KProgressHUD hud;
    OkHttpClient client;
    SharedPreferences sh;
    /**
     * request is "1" or "0", drawn in all_data; it stays null until that task succeeds, so
     * "1".equals(request) is false and the spin takes the losing branch.
     */
    String request,remainingspin,today_spin,success_spin;
    int min;
    int max;
    String userid,id;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private InterstitialAd interstitialAd,interstitialAdone;
    /**
     * Candidate wheel slots 0 to 11, rebuilt on every onCreate; the losing branch shifts entries
     * in place.
     */
    int number[];
    /**
     * random is the drawn reward, and paisa is the amount sent to the server as "rs", which is 0
     * on a loss.
     */
    int random,paisa;
    String []stringArray;
    Toast toast,toast1,toast2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final View decorView = getWindow().getDecorView();
        // The presence of "mobile_no" in these preferences is what this screen treats as a
        // logged-in session.
        sh = getSharedPreferences("session_data", MODE_PRIVATE);
        // Shown at once and cancellable by the user; it is dismissed when the Facebook ad
        // displays, or when the AdMob fallback opens or fails to load.
        hud = KProgressHUD.create(spinwheel.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Ads Loading")
                .setDetailsLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(10)
                .setDimAmount(0.5f)
                .show();
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                hud.dismiss();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // If the Facebook ad fails, the AdMob fallback takes over, and dismissing the
                // overlay becomes its job.
                showpop();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown as soon as it finishes loading, with no user action.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
        // Fills slots so that index equals value, e.g. number[4] == 4, before any shifting.
        int n = 12;
        number = new int[n];
        for (int i = 0; i < n ;i++)
        {
            number[i] = i;
        }
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        back = (ImageView)findViewById(R.id.back);
        client = new OkHttpClient();
        spinnernumber=(TextView)findViewById(R.id.spinnernumber);
        totalearning = (TextView)findViewById(R.id.totalearning);
        spinnercounter = (TextView)findViewById(R.id.spinnercounter);
        clickimage = (ImageView)findViewById(R.id.clickimage);
        spincountdisplay = (LinearLayout)findViewById(R.id.spincount);
        earncountdisplay = (LinearLayout)findViewById(R.id.earncount);
        // No items are added to this list before it is passed to the wheel.
        ArrayList<WheelItem> wheelItems = new ArrayList<>();
        spinner_wheel= findViewById(R.id.spinner_wheel);
        // Statistics are fetched only for a stored session; without one, spinnernumber keeps its
        // layout text and the start button sends the user to Login.
        if (sh.contains("mobile_no")){
            id = sh.getString("id","");
            if(isNetworkAvailable(getApplicationContext())) {
                new all_data().execute();
            }
            else {
                dialog();
            }
        }
        final LuckyWheel lw = findViewById(R.id.lwv);
        lw.addWheelItems(wheelItems);
        Button btn = (Button)findViewById(R.id.start);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isNetworkAvailable(spinwheel.this)) {
                    if (sh.contains("mobile_no")) {
                        // spinnernumber shows the server's "spin" count, so "0" means no spins are
                        // left today.
                        if (spinnernumber.getText().toString().equals("0")) {
                            Toast.makeText(spinwheel.this, "Sorry...Your Today Spin Completed.", Toast.LENGTH_LONG).show();
                        } else {
                            // Keeps only digits and dots from the picked label, e.g. "#7" becomes
                            // "7"; an empty result means nothing has been picked yet.
                            String newString = spinnercounter.getText().toString().replaceAll("[^\\d.]", "");
                            if(!newString.equals(""))
                            {
                                // A winning spin lands on the chosen number; otherwise the chosen slot is
                                // shifted out of the candidates before a random one is picked
                                if ("1".equals(request)) {
                                    // The wheel slot is one above the picked number, e.g. picking
                                    // 3 targets slot 4, matching the check in onReachTarget.
                                    targetnumber = Integer.parseInt(newString) + 1;
                                    lw.rotateWheelTo(targetnumber);
                                    Log.i("success", "yes");
                                } else {
                                    // Trace for picking 3: d is 4, and number[4..10] takes
                                    // number[5..11], giving 0,1,2,3,5,...,11,11. Drawing an index
                                    // in 0..10 then never yields 4, so the wheel cannot land on
                                    // the winning slot.
                                    int d = Integer.parseInt(newString) + 1;
                                    for (int i = d; i < number.length - 1; i++) {
                                        number[i] = number[i + 1];
                                    }
                                    targetnumber = number[new Random().nextInt(number.length - 1)];
                                    lw.rotateWheelTo(targetnumber);
                                    Log.i("success", "no");
                                }
                                // The slide-in and slide-out animations are both started on
                                // spinner_wheel, one right after the other.
                                Animation ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right);
                                ani.setDuration(1000);
                                spinner_wheel.startAnimation(ani);
                                ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_left);
                                ani.setDuration(1000);
                                spinner_wheel.startAnimation(ani);
                                Log.i("targetnumber", "" + targetnumber);
                            }
                            else
                            {
                                Toast.makeText(spinwheel.this, "Please Select Your Lucky Number.", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        // Without a session, spinning is replaced by a jump to Login.
                        Intent intent = new Intent(spinwheel.this, Login.class);
                        startActivity(intent);
                    }
                }
                else
                {
                    dialog();
                }
            }
        });
        // Called when the wheel stops; the outcome is decided again by comparing targetnumber with
        // the picked number plus one, not by reading request.
        lw.setLuckyWheelReachTheTarget(new OnLuckyWheelReachTheTarget() {
            @Override
            public void onReachTarget() {
                String newString = spinnercounter.getText().toString().replaceAll("[^\\d.]", "");
                if (targetnumber == Integer.parseInt(newString) + 1) {
                    pDialog = new SweetAlertDialog(spinwheel.this, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("Hurray!");
                    // The reward is one of 20, 25 or 30 points, drawn uniformly.
                    int discount[] = {20,25,30};
                    random = discount[new Random().nextInt(discount.length)];
                    // target and paisa must be set here, before PostTask below reads them on its
                    // background thread.
                    target = "1";
                    paisa = random;
                    pDialog.setContentText("You got " + random + " point! Press Ok.");
                    pDialog.setCustomImage(R.drawable.coins);
                    pDialog.setCancelable(false);
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Restarting the activity recreates number, the counters and the ad,
                            // and refetches statistics for the next spin.
                            pDialog.dismissWithAnimation();
                            finish();
                            startActivity(getIntent());
                        }
                    });
                    pDialog.show();
                } else {
                    // A loss reports target "0" with 0 points.
                    target ="0";
                    paisa=0;
                    pDialog = new SweetAlertDialog(spinwheel.this, SweetAlertDialog.SUCCESS_TYPE);
                    pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    pDialog.setTitleText("Oops...");
                    pDialog.setContentText("Can't Target Reached");
                    pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            pDialog.dismissWithAnimation();
                            // The restart only happens when online; otherwise the user stays on
                            // this screen after seeing the connection dialog.
                            if(isNetworkAvailable(getApplicationContext())) {
                                finish();
                                startActivity(getIntent());
                            }
                            else
                            {
                                dialog();
                            }
                        }
                    });
                    pDialog.show();
                }
                // Clearing the pick forces the user to choose a number again before the next spin.
                spinnercounter.setText("");
                if(isNetworkAvailable(getApplicationContext())) {
                    // execute() queues both tasks on AsyncTask's default serial executor, so the
                    // result is posted before the statistics are reloaded.
                    new PostTask().execute();
                    new all_data().execute();
                }
                else {
                    dialog();
                }
            }
        });
        clickimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the number picker; the chosen value comes back through onClick.
                ShowPopupWindow();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens MainActivity without finishing this screen.
                Intent intent = new Intent(spinwheel.this,MainActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * AdMob fallback used when the Facebook interstitial fails; it shows the ad once loaded and
     * closes the loading overlay on open or failure.
     */
    public void showpop()
    {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(spinwheel.this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // isLoaded is checked again before showing, so show is called only on a loaded ad.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                hud.dismiss();
            }

            @Override
            public void onAdOpened() {
                hud.dismiss();
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }
    /**
     * Shows the number-picker layout centred on screen; any exception while building it is
     * swallowed, so no popup appears and window keeps its earlier value.
     */
    private void ShowPopupWindow() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.popupwindowsnumber, null);
            // The final true makes the popup focusable, so it takes touches and can be dismissed
            // from outside along with setOutsideTouchable.
            window = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setOutsideTouchable(true);
            window.showAtLocation(layout, Gravity.CENTER, 0, 0);
        } catch (Exception e) {

        }
    }
    /**
     * Public so that it can be bound to buttons. It copies the clicked Button's text into
     * spinnercounter and then closes the popup, so window must already exist from ShowPopupWindow.
     */
    public void onClick(View v)
    {
        String c = ((Button) v).getText().toString();
        spinnercounter.setText(""+c);
        window.dismiss();
    }
    /**
     * Returns a value in the inclusive range [min, max]. For example, min 1 and max 3 gives
     * nextInt(3) in 0..2, then 1..3.
     */
    private int getRandomNumber(int min, int max) {
        return new Random().nextInt((max - min) + 1) + min;
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Posts userid to the get_info URL and, on the UI thread, stores the returned statistics and
     * draws request for the next spin.
     */
    public class all_data extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected String doInBackground(String... arg0) {

            try {
                // id must be set before execute; onCreate reads it from preferences first.
                RequestBody requestBody = new FormEncodingBuilder()
                        .add("userid",id)
                      .build();
                Request request = new Request.Builder()
                        .url(getResources().getString(R.string.get_info))
                        .post(requestBody)
                        .build();
                com.squareup.okhttp.Response response = client.newCall(request).execute();
                return response.body().string();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On any failure null is returned, and onPostExecute turns it into the string "null",
            // which JSONObject rejects, so the catch leaves the screen unchanged.
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.i("vv",""+result);
            try {
                Log.i("aa", "aa");
                JSONObject jsonObject = new JSONObject(""+result);
                Log.i("aa2", jsonObject.getString("status"));
                // Only a status of "ok" updates the stored statistics and the UI; any other status
                // is ignored.
                if (jsonObject.getString("status").equals("ok")) {
                    String  rs = jsonObject.getString("rs");
                    String spin = jsonObject.getString("spin");
                    SharedPreferences.Editor edit = sh.edit();
                    edit.putString("spin", "" + spin);
                    edit.putString("coin", "" + rs);
                    edit.putString("today_spin",""+jsonObject.getString("today_spin"));
                    // getInt throws JSONException if these fields are missing or not numeric,
                    // which aborts the remaining steps of this update.
                    edit.putString("remainingspin",""+jsonObject.getInt("remainingspin"));
                    edit.putString("reward",""+jsonObject.getInt("reward"));
                    edit.putString("success_spin",""+jsonObject.getString("success_spin"));
                    edit.putString("total_spin",""+jsonObject.getInt("total_spin"));
                    edit.putString("total_reward",""+jsonObject.getInt("total_reward"));
                    edit.putString("minimum",jsonObject.getString("minimum"));
                    // commit writes synchronously, so the getString calls below read the new
                    // values.
                    edit.commit();
                    totalearning.setText(sh.getString("coin", ""));
                    spinnernumber.setText(sh.getString("spin", ""));
                    spincountdisplay.setVisibility(View.VISIBLE);
                    earncountdisplay.setVisibility(View.VISIBLE);
                    // request is only drawn while spins remain; at "0" it keeps its previous
                    // value, and the start button already blocks spinning.
                    if (!spinnernumber.getText().toString().equals("0")) {
                        remainingspin = "" + jsonObject.getInt("remainingspin");
                        today_spin =jsonObject.getString("today_spin");
                        success_spin =  jsonObject.getString("success_spin");
                        // userid is copied here for PostTask, so a result can only be posted after
                        // this branch has run once.
                        userid = sh.getString("id", "");
                        // One entry per spin, "1" for each remaining winning spin; one is drawn at random
                        stringArray = new String[Integer.parseInt(sh.getString("spin",""))];
                        for(int i=0;i<Integer.parseInt(sh.getString("spin",""));i++)
                        {
                            stringArray[i]= "0";
                        }
                        for(int i=0;i<Integer.parseInt(remainingspin);i++)
                        {
                            stringArray[i]= "1";
                        }
                        request = stringArray[new Random().nextInt(stringArray.length)];
                        Log.i("request",request);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Posts userid, target and paisa ("rs") to the insert_data URL; the server reply is only
     * logged and parsed, and nothing on screen depends on it.
     */
    public class PostTask extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected String doInBackground(String... arg0) {

            try {
                // userid, target and paisa must all be set by all_data and onReachTarget before
                // execute; they are read on the background thread.
                RequestBody requestBody = new FormEncodingBuilder()
                        .add("userid",userid)
                        .add("target",target)
                        .add("rs",""+paisa)
                        .build();
                Request request = new Request.Builder()
                        .url(getResources().getString(R.string.insert_data))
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
            // A null result becomes "null" and fails JSON parsing, and the exception is logged in
            // the catch.
            Log.i("vv",""+result);
            try {
                Log.i("aa", "aa");
                JSONObject jsonObject = new JSONObject(""+result);
                Log.i("aa2", jsonObject.getString("status"));
                jsonObject.getString("status").equals("ok");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Informational alert about connectivity. It cannot be cancelled by back or an outside tap,
     * and its OK button only closes it without retrying anything.
     */
    private void dialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Something went Wrong.");
        alert.setMessage("please,check internet connection!").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }
    /**
     * Returns true only when an active network exists and reports connected; any exception, such
     * as a missing service, yields false.
     */
    public boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
  }
