/*
 * Plays the finished text-on-video recording, lays the chosen background music over it and
 * rebuilds it in other frame sizes. Unless no music path is set and isFirstTime is false, onCreate
 * starts TrimTask to mux the music in and has FFmpeg extract 5 fps frames into Movies/ffmpeg. A
 * size card runs RationUpdateTask, which scales those frames into Movies/ExtractImg. makeVideo
 * then joins them into a silent MP4, and the shared FFmpeg callback, which learns the stage from
 * comleteValue, hands that MP4 to TrimTask. TrimTask caches each result in the field chosen by the
 * isClick flags, so a size built once is replayed, and the exit and home dialogs delete both frame
 * folders.
 */
package com.calleno.textonvideo.TextOnPhoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calleno.textonvideo.API_MoreAps.Get_MoreApps;
import com.calleno.textonvideo.Controller;
import com.calleno.textonvideo.HomePageActivity;
import com.calleno.textonvideo.R;
import com.calleno.textonvideo.TrimmerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SaveVideoActivityForTxt extends Activity {
    /**
     * Banner view. It loads a request only when purchased is true and is set to GONE otherwise;
     * onResume and onPause forward to it in both cases, because the view exists either way.
     */
    AdView adView;
    /**
     * Read from the "InAppPurchased" preference with a default of true, so when the key has never
     * been written, both the banner and the interstitial load.
     */
    boolean purchased = false;
    SharedPreferences sharedPreferences;

    //--AdMob----------------
    InterstitialAd interstitialAd;
    /**
     * Built once in onCreate. The interstitial it loads is shown only from the exit and home
     * dialogs, and only when isLoaded reports true at that moment.
     */
    AdRequest adRequestInterstitial;
    //-----------------------

    int uiOptions;
    View decorView;
    public static boolean isSaveVideoBackClicked;
    /**
     * Shows whichever output is current. Every place that changes its URI also installs a new
     * OnPreparedListener that turns on looping and starts playback.
     */
    VideoView videoView;
    TextView ivShare, ivSave;

    /**
     * realvideopath is the file-system input for frame extraction and for the startup mux.
     * finaloutputPath names the newest muxed file: TrimTask.onPreExecute sets it before the mux
     * runs, and the cache, media scan, playback and share code all read it.
     */
    private String realvideopath,finaloutputPath;
    /**
     * outputPath holds the silent video that makeVideo assembles and that TrimTask deletes once
     * its music is muxed in. sharePath is the share fallback used while finaloutputPath is still
     * null.
     */
    private String path, outputPath, sharePath;
    private String cmd3;

    /**
     * The recording as a Uri. On API 29 and above it is the content URI from
     * TextOnPhotoActivity.mUri; below that it is a Uri parsed from a plain Movies path.
     */
    private Uri vidFile;


    /**
     * Sets both the extraction range (0 to 20000 ms, passed as seconds) and the frame-loop bound
     * in getAllBitmap (20 * 5 = 100).
     */
    private int duration_millisec = 20000;
    /**
     * Stage marker read by the execFFmpegBinary callback: 0 while frames are being extracted, 5
     * while a resized video is being assembled, and 6 after that assembly succeeds.
     */
    private int comleteValue = 0;
    private int rate = 2;
    private boolean retry;

    /**
     * Cache of finished muxes, filled only by TrimTask.onPostExecute. A null value means that size
     * has not been built yet, so its card starts a fresh RationUpdateTask.
     */
    private String defaultpath,originalpath;
    /**
     * Cards share these caches. path1b1 serves four cards (post, Instagram 1:1, profile, 1:1),
     * path16b9 serves three (event, cover, 16:9), path9b16 serves two, and path4b3 serves one.
     */
    private String path1b1, path16b9, path4b3, path9b16;
    /**
     * Length in milliseconds that TrimTask converts to whole seconds for both -t limits of its
     * mux.
     */
    private long timeInMillisec = 20000;

    /**
     * Card icons. Every card click sets all twelve of them, so exactly one shows its highlighted
     * drawable afterwards.
     */
    private ImageView ivDefault;
    private ImageView ivOrig;
    private ImageView ivPost;
    private ImageView ivEvent;
    private ImageView ivIg1b1;
    private ImageView ivIgStory;
    private ImageView ivProfile;
    private ImageView ivCover;
    private ImageView iv1b1;
    private ImageView iv16b9;
    private ImageView iv4b3;
    private ImageView iv9b16;

    /**
     * Clickable card containers. Their listeners in onCreate choose the frame size and the cache
     * field.
     */
    private LinearLayout ll_default;
    private LinearLayout ll_original;
    private LinearLayout ll_post;
    private LinearLayout ll_event;
    private LinearLayout ll_ig1B1;
    private LinearLayout ll_igStory;
    private LinearLayout ll_ytProfile;
    private LinearLayout ll_ytCover;
    private LinearLayout ll_1b1;
    private LinearLayout ll_16b9;
    private LinearLayout ll_4b3;
    private LinearLayout ll_9b16;

    private Uri uri;
    /**
     * Its arraylist backs the grid: a tapped position is looked up there to build the store link.
     */
    Get_MoreApps gMoreApps;
    GridView appGridView;
    private boolean ischange = false;

    /**
     * Dialog for the startup frame extraction. The FFmpeg callback dismisses it when comleteValue
     * is not 5, and on cancel or failure.
     */
    private ProgressDialog progressDialog;

    /**
     * These flags tell the next successful TrimTask which cache field to fill. They are checked in
     * the order 1b1, 16b9, 4b3, 9b16, original, default, and the matching one is cleared.
     * isClickDefault starts true, so the startup mux lands in defaultpath.
     */
    private boolean isClick1b1 = false;
    private boolean isClick16b9 = false;
    private boolean isClick4b3 = false;
    private boolean isClick9b16 = false;
    private boolean isClickOrig = false;
    private boolean isClickDefault = true;


    String[] command;
    /**
     * Dialog created by RationUpdateTask.onPreExecute and dismissed in the FFmpeg callback.
     * TrimTask declares its own pd field, which hides this one inside that class.
     */
    private ProgressDialog pd;



    @SuppressWarnings("deprecation")
    @SuppressLint({"ClickableViewAccessibility", "SourceLockedOrientationActivity", "NewApi"})

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, below, installs the layout;
        // Android throws if the order is reversed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_saved_gif);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Because the default is true, a fresh install takes the ad-loading branches below.
        purchased = sharedPreferences.getBoolean("InAppPurchased", true);



        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (purchased) {
            adView.loadAd(adRequest);
        } else {
            adView.setVisibility(View.GONE);
        }

        //-------ADMOB INTERSTITIAL------
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interAd));
        adRequestInterstitial = new AdRequest.Builder().build();

        if (purchased) {
            // Only loaded here. It is shown later by the exit and home dialogs if loading has
            // finished by then.
            interstitialAd.loadAd(adRequestInterstitial);
        }
        //-------------------------------

        ivDefault = findViewById(R.id.iv_default);
        ivOrig = findViewById(R.id.iv_orig);
        ivPost = findViewById(R.id.iv_fbpost);
        ivEvent = findViewById(R.id.iv_fbevent);
        ivIg1b1 = findViewById(R.id.iv_iG1b1);
        ivIgStory = findViewById(R.id.iv_iGstory);
        ivProfile = findViewById(R.id.iv_profileyt);
        ivCover = findViewById(R.id.iv_ytHeader);
        iv1b1 = findViewById(R.id.iv_1b1);
        iv16b9 = findViewById(R.id.iv_16b9);
        iv4b3 = findViewById(R.id.iv_4b3);
        iv9b16 = findViewById(R.id.iv_9b16);


        ll_default = findViewById(R.id.ll_default);
        ll_original = findViewById(R.id.ll_original);
        ll_post = findViewById(R.id.ll_fbpost);
        ll_event = findViewById(R.id.ll_fbEvent);
        ll_ig1B1 = findViewById(R.id.ll_iG1b1);
        ll_igStory = findViewById(R.id.ll_iGStory);
        ll_ytProfile = findViewById(R.id.ll_ytProfile);
        ll_ytCover = findViewById(R.id.ll_ytCover);
        ll_1b1 = findViewById(R.id.ll_1b1);
        ll_16b9 = findViewById(R.id.ll_16b9);
        ll_4b3 = findViewById(R.id.ll_4b3);
        ll_9b16 = findViewById(R.id.ll_3b2);

        // Highlights the default icon and empties ExtractImg but, unlike every other card, never
        // starts RationUpdateTask; it can only replay the startup mux stored in defaultpath.
        ll_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("Chkpointpath", "Default:" + defaultpath);

                isClick16b9 = false;
                isClick1b1 = false;
                isClick4b3 = false;
                isClick9b16 = false;
                isClickDefault = false;
                isClickOrig = true;

                ivDefault.setImageResource(R.drawable.ic_default_yellow);
                ivOrig.setImageResource(R.drawable.ic_original);
                ivPost.setImageResource(R.drawable.crop_post);
                ivEvent.setImageResource(R.drawable.crop_event);
                ivIg1b1.setImageResource(R.drawable.crop_ig___1_1);
                ivIgStory.setImageResource(R.drawable.crop_ig_story);
                ivProfile.setImageResource(R.drawable.crop_profile___youtube);
                ivCover.setImageResource(R.drawable.crop_cover___youtube);

                iv1b1.setImageResource(R.drawable.ic_1_1);
                iv4b3.setImageResource(R.drawable.ic_4_3);
                iv16b9.setImageResource(R.drawable.ic_16_9);
                iv9b16.setImageResource(R.drawable.ic_9_16);

                deleteall();

                // defaultpath is set only when the first TrimTask succeeds, so before then this
                // click changes only the icons.
                if (defaultpath != null) {
                    videoView.setVideoURI(Uri.parse(defaultpath));
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.setLooping(true);
                            videoView.start();
                        }
                    });
                }
            }
        });

        // Rebuilds the video at the source's own size, as reported by TrimmerUtils.width and
        // TrimmerUtils.height, and caches the result in originalpath through isClickOrig.
        ll_original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("Chkpointpath", "Orig:" + originalpath);

                ischange = true;
                retry = true;

                isClick16b9 = false;
                isClick1b1 = false;
                isClick4b3 = false;
                isClick9b16 = false;
                isClickDefault = false;
                isClickOrig = true;


                ivDefault.setImageResource(R.drawable.ic_default);
                ivOrig.setImageResource(R.drawable.ic_original_yellow);

                iv1b1.setImageResource(R.drawable.ic_1_1);
                iv4b3.setImageResource(R.drawable.ic_4_3);
                iv16b9.setImageResource(R.drawable.ic_16_9);
                iv9b16.setImageResource(R.drawable.ic_9_16);

                ivPost.setImageResource(R.drawable.crop_post);
                ivEvent.setImageResource(R.drawable.crop_event);
                ivIg1b1.setImageResource(R.drawable.crop_ig___1_1);
                ivIgStory.setImageResource(R.drawable.crop_ig_story);
                ivProfile.setImageResource(R.drawable.crop_profile___youtube);
                ivCover.setImageResource(R.drawable.crop_cover___youtube);

                // Clears the previous size's scaled frames from ExtractImg so the next run writes
                // into an empty folder. The unscaled frames in Movies/ffmpeg stay, so they can be
                // rescaled again.
                deleteall();

                if (originalpath == null) {


                    // Either dimension at zero replaces both. For example, width 1080 with height
                    // 0 becomes 720x720, not 1080x720.
                    if (TrimmerUtils.width == 0 || TrimmerUtils.height == 0) {

                        TrimmerUtils.width = 720;
                        TrimmerUtils.height = 720;
                    }
                    // Builds only when originalpath is still null. A later tap on this card
                    // replays the cached file and runs no FFmpeg.
                    RationUpdateTask ration = new RationUpdateTask(TrimmerUtils.width, TrimmerUtils.height);
                    ration.execute();
                } else {

                    videoView.setVideoURI(Uri.parse(originalpath));
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.setLooping(true);
                            videoView.start();
                        }
                    });
                }
            }
        });

        // Shares path1b1 with the Instagram 1:1, profile and 1:1 cards. After this card builds the
        // 720x720 version, tapping any of the other three replays that same file.
        ll_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("Chkpointpath", "1B1:" + path1b1);

                ischange = true;
                retry = true;

                isClick16b9 = false;
                isClick1b1 = true;
                isClick4b3 = false;
                isClick9b16 = false;
                isClickDefault = false;
                isClickOrig = false;


                ivDefault.setImageResource(R.drawable.ic_default);
                ivOrig.setImageResource(R.drawable.ic_original);
                iv1b1.setImageResource(R.drawable.ic_1_1);
                iv4b3.setImageResource(R.drawable.ic_4_3);
                iv16b9.setImageResource(R.drawable.ic_16_9);
                iv9b16.setImageResource(R.drawable.ic_9_16);

                ivPost.setImageResource(R.drawable.crop_post_hover);
                ivEvent.setImageResource(R.drawable.crop_event);
                ivIg1b1.setImageResource(R.drawable.crop_ig___1_1);
                ivIgStory.setImageResource(R.drawable.crop_ig_story);
                ivProfile.setImageResource(R.drawable.crop_profile___youtube);
                ivCover.setImageResource(R.drawable.crop_cover___youtube);

                deleteall();

                // A null cache means no 1:1 video exists yet, so frames are rescaled to 720x720
                // and run through makeVideo and TrimTask.
                if (path1b1 == null) {
                    RationUpdateTask ration = new RationUpdateTask(720, 720);
                    ration.execute();
                } else {

                    videoView.setVideoURI(Uri.parse(path1b1));
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.setLooping(true);
                            videoView.start();
                        }
                    });
                }
            }
        });

        // Builds or replays the 1280x720 version through path16b9, the same cache the cover and
        // 16:9 cards use.
        ll_event.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Chkpointpath", "16B9:" + path16b9);


                ischange = true;
                retry = true;

                isClick16b9 = true;
                isClick1b1 = false;
                isClick4b3 = false;
                isClick9b16 = false;
                isClickDefault = false;
                isClickOrig = false;


                ivDefault.setImageResource(R.drawable.ic_default);
                ivOrig.setImageResource(R.drawable.ic_original);
                iv1b1.setImageResource(R.drawable.ic_1_1);
                iv4b3.setImageResource(R.drawable.ic_4_3);
                iv16b9.setImageResource(R.drawable.ic_16_9);
                iv9b16.setImageResource(R.drawable.ic_9_16);

                ivPost.setImageResource(R.drawable.crop_post);
                ivEvent.setImageResource(R.drawable.crop_event_hover);
                ivIg1b1.setImageResource(R.drawable.crop_ig___1_1);
                ivIgStory.setImageResource(R.drawable.crop_ig_story);
                ivProfile.setImageResource(R.drawable.crop_profile___youtube);
                ivCover.setImageResource(R.drawable.crop_cover___youtube);

                deleteall();


                if (path16b9 == null) {
                    RationUpdateTask ration = new RationUpdateTask(1280, 720);
                    ration.execute();
                } else {
                    videoView.setVideoURI(Uri.parse(path16b9));
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.setLooping(true);
                            videoView.start();
                        }
                    });
                }
            }
        });

        // Another of the four entries for the 720x720 path1b1 cache; only its highlighted icon
        // differs from the post card.
        ll_ig1B1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Chkpointpath", "1B1:" + path1b1);


                ischange = true;
                retry = true;

                isClick16b9 = false;
                isClick1b1 = true;
                isClick4b3 = false;
                isClick9b16 = false;
                isClickDefault = false;
                isClickOrig = false;


                ivDefault.setImageResource(R.drawable.ic_default);
                ivOrig.setImageResource(R.drawable.ic_original);
                iv1b1.setImageResource(R.drawable.ic_1_1);
                iv4b3.setImageResource(R.drawable.ic_4_3);
                iv16b9.setImageResource(R.drawable.ic_16_9);
                iv9b16.setImageResource(R.drawable.ic_9_16);

                ivPost.setImageResource(R.drawable.crop_post);
                ivEvent.setImageResource(R.drawable.crop_event);
                ivIg1b1.setImageResource(R.drawable.crop_ig___1_1_hover);
                ivIgStory.setImageResource(R.drawable.crop_ig_story);
                ivProfile.setImageResource(R.drawable.crop_profile___youtube);
                ivCover.setImageResource(R.drawable.crop_cover___youtube);

                deleteall();

                if (path1b1 == null) {
                    RationUpdateTask ration = new RationUpdateTask(720, 720);
                    ration.execute();
                } else {
                    videoView.setVideoURI(Uri.parse(path1b1));
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.setLooping(true);
                            videoView.start();
                        }
                    });
                }
            }
        });

        // Builds or replays the 720x1280 portrait version through path9b16, the same cache that
        // the card bound to ll_3b2 uses.
        ll_igStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Chkpointpath", "9B16:" + path9b16);


                ischange = true;
                retry = true;

                isClick16b9 = false;
                isClick1b1 = false;
                isClick4b3 = false;
                isClick9b16 = true;
                isClickDefault = false;
                isClickOrig = false;


                ivDefault.setImageResource(R.drawable.ic_default);
                ivOrig.setImageResource(R.drawable.ic_original);
                iv1b1.setImageResource(R.drawable.ic_1_1);
                iv4b3.setImageResource(R.drawable.ic_4_3);
                iv16b9.setImageResource(R.drawable.ic_16_9);
                iv9b16.setImageResource(R.drawable.ic_9_16);

                ivPost.setImageResource(R.drawable.crop_post);
                ivEvent.setImageResource(R.drawable.crop_event);
                ivIg1b1.setImageResource(R.drawable.crop_ig___1_1);
                ivIgStory.setImageResource(R.drawable.crop_ig_story_hover);
                ivProfile.setImageResource(R.drawable.crop_profile___youtube);
                ivCover.setImageResource(R.drawable.crop_cover___youtube);

                deleteall();


                if (path9b16 == null) {
                    RationUpdateTask ration = new RationUpdateTask(720, 1280);
                    ration.execute();
                } else {
                    videoView.setVideoURI(Uri.parse(path9b16));
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.setLooping(true);
                            videoView.start();
                        }
                    });
                }
            }
        });

        // A third entry for the 720x720 path1b1 cache.
        ll_ytProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("Chkpointpath", "1B1:" + path1b1);

                ischange = true;
                retry = true;

                isClick16b9 = false;
                isClick1b1 = true;
                isClick4b3 = false;
                isClick9b16 = false;
                isClickDefault = false;
                isClickOrig = false;


                ivDefault.setImageResource(R.drawable.ic_default);
                ivOrig.setImageResource(R.drawable.ic_original);
                iv1b1.setImageResource(R.drawable.ic_1_1);
                iv4b3.setImageResource(R.drawable.ic_4_3);
                iv16b9.setImageResource(R.drawable.ic_16_9);
                iv9b16.setImageResource(R.drawable.ic_9_16);

                ivPost.setImageResource(R.drawable.crop_post);
                ivEvent.setImageResource(R.drawable.crop_event);
                ivIg1b1.setImageResource(R.drawable.crop_ig___1_1);
                ivIgStory.setImageResource(R.drawable.crop_ig_story);
                ivProfile.setImageResource(R.drawable.crop_profile___youtube_hover);
                ivCover.setImageResource(R.drawable.crop_cover___youtube);

                deleteall();

                if (path1b1 == null) {
                    RationUpdateTask ration = new RationUpdateTask(720, 720);
                    ration.execute();
                } else {

                    videoView.setVideoURI(Uri.parse(path1b1));
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.setLooping(true);
                            videoView.start();
                        }
                    });
                }
            }
        });

        // Shares path16b9 with the event and 16:9 cards at 1280x720.
        ll_ytCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Chkpointpath", "16B9:" + path16b9);


                ischange = true;
                retry = true;

                isClick16b9 = true;
                isClick1b1 = false;
                isClick4b3 = false;
                isClick9b16 = false;
                isClickDefault = false;
                isClickOrig = false;


                ivDefault.setImageResource(R.drawable.ic_default);
                ivOrig.setImageResource(R.drawable.ic_original);
                iv1b1.setImageResource(R.drawable.ic_1_1);
                iv4b3.setImageResource(R.drawable.ic_4_3);
                iv16b9.setImageResource(R.drawable.ic_16_9);
                iv9b16.setImageResource(R.drawable.ic_9_16);

                ivPost.setImageResource(R.drawable.crop_post);
                ivEvent.setImageResource(R.drawable.crop_event);
                ivIg1b1.setImageResource(R.drawable.crop_ig___1_1);
                ivIgStory.setImageResource(R.drawable.crop_ig_story);
                ivProfile.setImageResource(R.drawable.crop_profile___youtube);
                ivCover.setImageResource(R.drawable.crop_cover___youtube_hover);

                deleteall();


                if (path16b9 == null) {
                    RationUpdateTask ration = new RationUpdateTask(1280, 720);
                    ration.execute();
                } else {
                    videoView.setVideoURI(Uri.parse(path16b9));
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.setLooping(true);
                            videoView.start();
                        }
                    });
                }
            }
        });

        // The last of the four path1b1 entries; it highlights ic_1_1_yellow instead of a crop
        // icon.
        ll_1b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Chkpointpath", "1B1:" + path1b1);

                ischange = true;
                retry = true;

                isClick16b9 = false;
                isClick1b1 = true;
                isClick4b3 = false;
                isClick9b16 = false;
                isClickDefault = false;
                isClickOrig = false;


                ivDefault.setImageResource(R.drawable.ic_default);
                ivOrig.setImageResource(R.drawable.ic_original);
                iv1b1.setImageResource(R.drawable.ic_1_1_yellow);
                iv4b3.setImageResource(R.drawable.ic_4_3);
                iv16b9.setImageResource(R.drawable.ic_16_9);
                iv9b16.setImageResource(R.drawable.ic_9_16);

                ivPost.setImageResource(R.drawable.crop_post);
                ivEvent.setImageResource(R.drawable.crop_event);
                ivIg1b1.setImageResource(R.drawable.crop_ig___1_1);
                ivIgStory.setImageResource(R.drawable.crop_ig_story);
                ivProfile.setImageResource(R.drawable.crop_profile___youtube);
                ivCover.setImageResource(R.drawable.crop_cover___youtube);

                deleteall();

                if (path1b1 == null) {
                    RationUpdateTask ration = new RationUpdateTask(720, 720);
                    ration.execute();
                } else {

                    videoView.setVideoURI(Uri.parse(path1b1));
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.setLooping(true);
                            videoView.start();
                        }
                    });
                }
            }
        });

        // Highlights ic_16_9_yellow and otherwise acts like the event and cover cards.
        ll_16b9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Chkpointpath", "16B9:" + path16b9);
                ischange = true;
                retry = true;

                isClick16b9 = true;
                isClick1b1 = false;
                isClick4b3 = false;
                isClick9b16 = false;
                isClickDefault = false;
                isClickOrig = false;


                ivDefault.setImageResource(R.drawable.ic_default);
                ivOrig.setImageResource(R.drawable.ic_original);
                iv1b1.setImageResource(R.drawable.ic_1_1);
                iv4b3.setImageResource(R.drawable.ic_4_3);
                iv16b9.setImageResource(R.drawable.ic_16_9_yellow);
                iv9b16.setImageResource(R.drawable.ic_9_16);

                ivPost.setImageResource(R.drawable.crop_post);
                ivEvent.setImageResource(R.drawable.crop_event);
                ivIg1b1.setImageResource(R.drawable.crop_ig___1_1);
                ivIgStory.setImageResource(R.drawable.crop_ig_story);
                ivProfile.setImageResource(R.drawable.crop_profile___youtube);
                ivCover.setImageResource(R.drawable.crop_cover___youtube);

                deleteall();


                if (path16b9 == null) {
                    RationUpdateTask ration = new RationUpdateTask(1280, 720);
                    ration.execute();
                } else {
                    videoView.setVideoURI(Uri.parse(path16b9));
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.setLooping(true);
                            videoView.start();
                        }
                    });
                }
            }
        });

        // The only card that reads path4b3; its size is 1280x960.
        ll_4b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Chkpointpath", "4B3:" + path4b3);

                ischange = true;
                retry = true;

                isClick4b3 = true;
                isClick16b9 = false;
                isClick1b1 = false;
                isClick9b16 = false;
                isClickDefault = false;
                isClickOrig = false;


                ivDefault.setImageResource(R.drawable.ic_default);
                ivOrig.setImageResource(R.drawable.ic_original);
                iv1b1.setImageResource(R.drawable.ic_1_1);
                iv4b3.setImageResource(R.drawable.ic_4_3_yellow);
                iv16b9.setImageResource(R.drawable.ic_16_9);
                iv9b16.setImageResource(R.drawable.ic_9_16);

                ivPost.setImageResource(R.drawable.crop_post);
                ivEvent.setImageResource(R.drawable.crop_event);
                ivIg1b1.setImageResource(R.drawable.crop_ig___1_1);
                ivIgStory.setImageResource(R.drawable.crop_ig_story);
                ivProfile.setImageResource(R.drawable.crop_profile___youtube);
                ivCover.setImageResource(R.drawable.crop_cover___youtube);

                deleteall();


                if (path4b3 == null) {
                    RationUpdateTask ration = new RationUpdateTask(1280, 960);
                    ration.execute();
                } else {
                    videoView.setVideoURI(Uri.parse(path4b3));
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.setLooping(true);
                            videoView.start();
                        }
                    });
                }
            }
        });

        // Bound to the layout view with id ll_3b2, yet it reads and fills path9b16 at 720x1280,
        // like the Instagram story card.
        ll_9b16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.e("Chkpointpath", "9B16:" + path9b16);


                ischange = true;
                retry = true;

                isClick16b9 = false;
                isClick1b1 = false;
                isClick4b3 = false;
                isClick9b16 = true;
                isClickDefault = false;
                isClickOrig = false;


                ivDefault.setImageResource(R.drawable.ic_default);
                ivOrig.setImageResource(R.drawable.ic_original);
                iv1b1.setImageResource(R.drawable.ic_1_1);
                iv4b3.setImageResource(R.drawable.ic_4_3);
                iv16b9.setImageResource(R.drawable.ic_16_9);
                iv9b16.setImageResource(R.drawable.ic_9_16_yellow);

                ivPost.setImageResource(R.drawable.crop_post);
                ivEvent.setImageResource(R.drawable.crop_event);
                ivIg1b1.setImageResource(R.drawable.crop_ig___1_1);
                ivIgStory.setImageResource(R.drawable.crop_ig_story);
                ivProfile.setImageResource(R.drawable.crop_profile___youtube);
                ivCover.setImageResource(R.drawable.crop_cover___youtube);

                deleteall();


                if (path9b16 == null) {
                    RationUpdateTask ration = new RationUpdateTask(720, 1280);
                    ration.execute();
                } else {
                    videoView.setVideoURI(Uri.parse(path9b16));
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.setLooping(true);
                            videoView.start();
                        }
                    });
                }
            }
        });

        ivSave = findViewById(R.id.ivSave);
        ivShare = findViewById(R.id.ivShare);


        // The card listeners above read videoView only when clicked, so looking it up after
        // attaching them works as long as no click arrives before onCreate returns.
        videoView = findViewById(R.id.videoView);
        appGridView = findViewById(R.id.appListview);

        // API 29 and above use the content URI that TextOnPhotoActivity stored. Older versions
        // rebuild the file path from mCurrentFilePath; for example, "clip" gives
        // Movies/TextOnVideo/clip.mp4.
        if (Build.VERSION.SDK_INT >= 29) {
            vidFile = TextOnPhotoActivity.mUri;

        } else {
            vidFile = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/" + "TextOnVideo" + File.separator + TextOnPhotoActivity.mCurrentFilePath + ".mp4");


        }

        // Background music check
        Log.e("SaveVideoActity", "path" + TextOnPhotoActivity.musicPath);

        // Plays the recording unchanged only when no music path is set and isFirstTime is false;
        // every other combination takes the mux-and-extract branch below.
        if ((TextOnPhotoActivity.musicPath == null) && (!TextOnPhotoActivity.isFirstTime)) {
            sharePath = vidFile + "";
            videoView.setVideoURI(vidFile);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                    videoView.start();
                }
            });
        } else {
            if (Build.VERSION.SDK_INT >= 29) {
                // FFmpeg gets a file-system path, so the content URI is resolved through getPath.
                // A null from getPath reaches both FFmpeg commands as realvideopath.
                realvideopath = getPath(getApplicationContext(), vidFile);

                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/TextOnVideo";
                File dest = new File(path + File.separator + "trimmed_video_" + 0 + "." + TrimmerUtils.getFileExtension(this, vidFile));
                int fileNo = 0;
                while (dest.exists()) {
                    fileNo++;
                    dest = new File(path + File.separator + "trimmed_video_" + fileNo + "." + TrimmerUtils.getFileExtension(this, vidFile));
                }
            } else {
                if (vidFile != null) {
                    // Below API 29, vidFile was parsed from a plain path, so its string form is
                    // already that path.
                    realvideopath = String.valueOf(vidFile);
                }
            }
            // execute runs onPreExecute right away on this thread, which sets finaloutputPath
            // before the extraction below starts. isClickDefault is still true, so a successful
            // mux is cached in defaultpath.
            TrimTask task = new TrimTask(realvideopath);
            task.execute();

            if (vidFile != null) {
                // Extracts the unscaled frames that every later size card rescales. comleteValue
                // is set to 0, so the callback dismisses only progressDialog.
                executeCompressCommand();
            }
        }
        // More apps
        gMoreApps = new Get_MoreApps();

        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // Only load the More Apps list when a network connection is available
        if (networkInfo != null && networkInfo.isConnected()) {

            // Call DownloadXML to get More Apps Data
            gMoreApps.new DownloadXML(appGridView, this).execute();
        }
        appGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                String app_name = gMoreApps.arraylist.get(position)
                        .get(Get_MoreApps.AppURL).toString();
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + app_name));
                startActivity(intent);
            }
        });


        // Google Analytics
        Tracker t = ((Controller) getApplication()).getTracker(Controller.TrackerName.APP_TRACKER);
        // Set screen name.
        t.enableAdvertisingIdCollection(true);
        t.setScreenName("Save Screen");
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }


    /**
     * Turns a content or file URI into a file-system path. Document URIs from the
     * external-storage, downloads and media providers are handled by type, other content URIs
     * through their _data column, and file URIs directly. It returns null below KitKat and
     * whenever no branch matches.
     */
    private String getPath(Context context, Uri uri) {
        Uri contentUri = null;
        // Uri is different in versions after KITKAT (Android 4.4)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (DocumentsContract.isDocumentUri(context, uri)) {
                if (isExternalStorageDocument(uri)) {
                    final String docId = DocumentsContract.getDocumentId(uri);
                    final String[] split = docId.split(":");
                    // Document ids look like volume:relative-path. For example
                    // "primary:Movies/a.mp4" becomes the external storage root plus
                    // "/Movies/a.mp4"; any other volume falls through to the final null.
                    if ("primary".equalsIgnoreCase(split[0])) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if (isDownloadsDocument(uri)) {
                    final String id = DocumentsContract.getDocumentId(uri);
                    // Long.valueOf requires the document id to be purely numeric; any other id
                    // throws NumberFormatException here.
                    return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id)), null, null);
                } else if (isMediaDocument(uri)) {
                    final String docId = DocumentsContract.getDocumentId(uri);
                    final String[] split = docId.split(":");
                    // The part before the colon picks the MediaStore table; for example "video:42"
                    // queries the external video table with _id 42. Any type other than image,
                    // video or audio leaves contentUri null.
                    final String type = split[0];
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    return getDataColumn(context, contentUri, "_id=?", new String[]{
                            split[1]
                    });
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                // A plain content URI, not a document one, is looked up directly by its _data
                // column.
                return getDataColumn(context, uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        return null;
    }


    /**
     * Queries a single _data column and returns its value from the first row. It returns null when
     * the query yields no cursor or no rows, and getColumnIndexOrThrow throws if the provider
     * lacks the column.
     */
    private String getDataColumn(Context context, Uri uri, String selection,
                                 String[] selectionArgs) {

        Cursor cursor = null;
        String column = "_data";
        String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Each of these three checks matches one platform document provider by its exact authority
     * string.
     */
    private boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Entry point for the startup extraction. The dialog cannot be cancelled, so it stays until
     * the FFmpeg callback dismisses it.
     */
    private void executeCompressCommand() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Processing...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        extractImagesVideo(0, duration_millisec);

    }


    /**
     * Formats the current time with the default locale as year, month, day, hour, minute and
     * second joined by hyphens, and strips any spaces from the result.
     */
    private String generateFileName() {
        String timestamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        timestamp = timestamp.replace(" ", "");
        return timestamp;
    }

    /**
     * Runs FFmpeg to write frames at 5 per second from startMs to endMs into Movies/ffmpeg.
     * Millisecond bounds become whole seconds by integer division: 0 and 20000 give -ss 0 -t 20,
     * which yields up to 100 frames, and 2500 would give 2.
     */
    private void extractImagesVideo(int startMs, int endMs) {

        String rootFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/ffmpeg";
        File file = new File(rootFile);
        // mkdir creates only the last folder, so this relies on the public Movies directory
        // already existing.
        if (!file.exists()) {
            file.mkdir();
        }

        // FFmpeg expands %03d into 001, 002 and so on, which is why getAllBitmap reads
        // picture001.jpg first.
        File dest = new File(file, "picture" + "%03d" + ".jpg");
        Log.d(ContentValues.TAG, "startTrim: dest: " + dest.getAbsolutePath());

        // Marks the extraction stage, so a successful run only dismisses progressDialog and starts
        // nothing else.
        comleteValue = 0;
        // Extract frames at 5 fps from the requested time range
        String[] complexCommand = {"-y", "-i", realvideopath, "-an", "-r", "5", "-ss", "" + (startMs / 1000), "-t", "" + ((endMs - startMs) / 1000), dest.getAbsolutePath()};
        execFFmpegBinary(complexCommand);
    }

    /**
     * Runs on RationUpdateTask's background thread. It reads numbered frames from Movies/ffmpeg,
     * stretches each one to the given size, writes it to ExtractImg under the same number, and
     * then starts makeVideo.
     */
    private void getAllBitmap(int width, int height) {

        Bitmap myBitmap;
        List<Bitmap> bmp = new ArrayList<>();

        String rootFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/ffmpeg";
        File file = new File(rootFile);

        // With duration_millisec at 20000 the bound is 20 * 5 = 100, so frames 1 through 99 are
        // read. Numbering starts at 1 because FFmpeg's image sequence output starts at picture001.
        // A recording shorter than 20 seconds has fewer frames, so the loop stops at the first
        // one missing from Movies/ffmpeg.
        for (int i = 1; i < ((duration_millisec / 1000) * 5); i++) {

            // The name is zero-padded to three digits to match FFmpeg's output: 7 reads
            // picture007.jpg, and 42 reads picture042.jpg.
            myBitmap = BitmapFactory.decodeFile(new File(file, (i <= 9 ? "picture00" + i + ".jpg" : i > 9 && i <= 99 ? "picture0" + i + ".jpg" : "picture" + i + ".jpg")).getAbsolutePath());
            if (myBitmap == null) {
                break;
            }
            // Scaling to an exact width and height ignores the frame's own aspect ratio, so a 16:9
            // frame sent to 720x720 is squeezed rather than cropped.
            Bitmap finalBitmap = Bitmap.createScaledBitmap(myBitmap, width, height, true);
            bmp.add(finalBitmap);
            saveImage(finalBitmap, i);
            // The frame is on disk now, so its pixels are freed before the next one is read.
            myBitmap.recycle();
            finalBitmap.recycle();
        }
        // Runs even when no frame was read, in which case FFmpeg finds no images in ExtractImg and
        // the callback takes its failure branch.
        makeVideo();
    }


    /**
     * Assembles the scaled frames in ExtractImg into a silent MP4 and sets comleteValue to 5, so
     * the success callback passes the result on to TrimTask.
     */
    private void makeVideo() {

        String rootFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/TextOnVideo";
        File file1 = new File(rootFile);

        File dest1 = new File(file1, "text_video" + ".mp4");

        int fileNo1 = 0;

        // Takes the first free name. If text_video.mp4 and text_video1.mp4 exist, the output
        // becomes text_video2.mp4.
        while (dest1.exists()) {
            fileNo1++;
            dest1 = new File(file1, "" + "text_video" + fileNo1 + ".mp4");
        }

        Log.d(ContentValues.TAG, "startTrim: dest: " + dest1.getAbsolutePath());
        outputPath = dest1.getAbsolutePath();

        String rootFile1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/ExtractImg";
        File file2 = new File(rootFile1);
        comleteValue = 5;

        // Placing -r 5 before -i makes FFmpeg read the images at the 5 fps they were extracted at,
        // so 99 frames play for about 19.8 seconds. yuv420p is the pixel format most MP4 players
        // expect.
        String[] complexCommand1 = {"-y", "-r", "5", "-i", "" + new File(file2, ("picture" + "%03d" + ".jpg")), "-pix_fmt", "yuv420p", outputPath};
        execFFmpegBinary(complexCommand1);


    }

    /**
     * Writes one scaled frame as picture followed by a three-digit number. The number must match
     * the one getAllBitmap used, because makeVideo reads the folder as a gapless sequence starting
     * at 001.
     */
    private void saveImage(Bitmap finalBitmap, int d) {


        String rootFile1 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/ExtractImg";
        File file1 = new File(rootFile1);
        file1.mkdirs();


        String fname = (d <= 9 ? "picture00" + d + ".jpg" : d > 9 && d <= 99 ? "picture0" + d + ".jpg" : "picture" + d + ".jpg");
        File file = new File(file1, fname);
        // Any frame left from an earlier run under the same name is removed first.
        if (file.exists())
            file.delete();
        Log.i("LOAD", rootFile1 + fname);
        // The stream closes even if compress fails. Exceptions are only printed, so a frame that
        // fails to write is skipped silently.
        try (FileOutputStream out = new FileOutputStream(file)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts an FFmpeg command without blocking. One shared callback decides what follows from
     * comleteValue: at stage 5 it scans the new video, starts TrimTask on it and deletes the
     * recording file; otherwise it only closes progressDialog.
     */
    private void execFFmpegBinary(final String[] command) {

        // Both callbacks are registered on the library-wide Config, so each call replaces the ones
        // set by the previous call.
        Config.enableLogCallback(new LogCallback() {
            @Override
            public void apply(LogMessage message) {
                Log.e("mobile-ffmpeg", message.getText());
            }
        });
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
                Log.e("mobile-ffmpeg", String.format("frame: %d, time: %d", statistics.getVideoFrameNumber(), statistics.getTime()));
                Log.d(ContentValues.TAG, "Started command : ffmpeg " + Arrays.toString(command));
            }
        });


        Log.d(ContentValues.TAG, "Started command : ffmpeg " + Arrays.toString(command));
        long executionId = FFmpeg.executeAsync(command, new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {

                // Only success moves the pipeline forward; cancel and failure just close whichever
                // dialogs exist.
                if (returnCode == Config.RETURN_CODE_SUCCESS) {

                    // At stage 5, outputPath holds the silent resized video that makeVideo just
                    // wrote.
                    if (comleteValue == 5) {
                        // Tell the media scanner about the new file so that it is
                        // immediately available to the user.


                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // The media scanner broadcast makes the new file visible to gallery apps
                        // without waiting for a rescan.
                        File file1 = new File(outputPath);
                        Uri contentUri = Uri.fromFile(file1);
                        mediaScanIntent.setData(contentUri);
                        SaveVideoActivityForTxt.this.sendBroadcast(mediaScanIntent);
                        comleteValue = 6;

                        // The isClick flag set by the tapped card is still set, so this TrimTask's
                        // onPostExecute stores its result in that card's cache field.
                        TrimTask task = new TrimTask(outputPath);
                        task.execute();

                        // pd is the dialog that RationUpdateTask opened; it is closed here, not in
                        // that task's empty onPostExecute.
                        pd.dismiss();
                        // On success of the final stage, the file named by vidFile's string form
                        // is removed.
                        new File(String.valueOf(vidFile)).delete();
                    } else {
                        // At stage 0 the extraction finished, so only its own dialog is closed and
                        // nothing else starts.
                        progressDialog.dismiss();
                    }

                    Log.d(ContentValues.TAG, "Finished command : ffmpeg " + Arrays.toString(command));
                } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                    Log.e(ContentValues.TAG, "Async command execution cancelled by user.");
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (pd != null) {
                        pd.dismiss();
                    }
                } else {
                    Log.e(ContentValues.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                    // The recording stays: a failed run leaves the user's video as it was.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (pd != null) {
                        pd.dismiss();
                    }
                }

            }
        });


        Log.e(ContentValues.TAG, "execFFmpegMergeVideo executionId-" + executionId);

    }

    /**
     * Rescales the extracted frames to width x height off the UI thread, then starts makeVideo.
     * Its dialog is the pd field, dismissed in execFFmpegBinary's callback once the new video is
     * built or its run fails; onPostExecute does nothing.
     */
    class RationUpdateTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Target frame size passed by the card, for example 1280 by 720 for the 16:9 cards.
         */
        private int width, height;

        RationUpdateTask(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Always returns true, whether or not any frame was found; the real outcome shows up in
         * the FFmpeg callback.
         */
        public Boolean doInBackground(Void... params) {
            getAllBitmap(width, height);
            return true;
        }

        @Override
        public void onPreExecute() {
            // Stores its dialog in the activity's pd field, replacing any earlier reference, so
            // the FFmpeg callback dismisses the one opened most recently.
            pd = new ProgressDialog(SaveVideoActivityForTxt.this);
            pd.setMessage("Processing... ");
            pd.setCancelable(false);
            pd.show();

        }

        public void onPostExecute(Boolean result) {
        }
    }

    /**
     * Empties Movies/ExtractImg but leaves the folder itself. The card listeners call it before
     * every rebuild, and the exit and home dialogs call it as well.
     */
    public void deleteall() {

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/ExtractImg");
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }
            }
        }
    }

    /**
     * Empties Movies/ffmpeg, the unscaled frames that every size is built from. It is called only
     * from the exit and home dialogs, so size switches keep reusing those frames.
     */
    public void deleteBaseall() {

        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/ffmpeg");
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }
            }
        }
    }


    /**
     * Dispatches the save, home, back and share views by id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSave:
                // Save writes nothing; the output already exists from the FFmpeg steps, so this
                // only swaps the highlight and shows a toast after one second.
                ivSave.setBackgroundColor(Color.parseColor("#FFB31A"));
                ivShare.setBackgroundColor(Color.parseColor("#FFFFFF"));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SaveVideoActivityForTxt.this, "Saved...", Toast.LENGTH_SHORT).show();
                    }
                }, 1000);

                break;
            case R.id.homes_ll:
                // After confirmation, the home option clears both frame folders and
                // TextOnPhotoActivity's stored URI and path, then returns to HomePageActivity with
                // FLAG_ACTIVITY_CLEAR_TOP.
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage("Do you want to go to home page?")
                        .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                /*Erase All Image & Video Trimming Folders*/
                                deleteall();
                                deleteBaseall();

                            /*Cleaning All Static Variables*/
                                TextOnPhotoActivity.mUri = null;
                                TextOnPhotoActivity.mCurrentFilePath = null;

                                //Go To Home Page Activity
                                Intent intent = new Intent(SaveVideoActivityForTxt.this, HomePageActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                // The ad is shown after the home activity starts, and only if it
                                // has finished loading.
                                if (interstitialAd != null && interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                }
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.no), null)
                        .show();
                break;
            case R.id.back_ll:
                onBackPressed();
                break;

            // Share swaps the highlight the other way and sends the file through a content URI
            // from FileProvider.
            case R.id.ivShare:
                ivSave.setBackgroundColor(Color.parseColor("#FFFFFF"));
                ivShare.setBackgroundColor(Color.parseColor("#FFB31A"));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // Shares the newest muxed file (with no music, the recorded video), and shows a
                // message instead when that file is missing.
                if (finaloutputPath != null) {
                    sharePath = finaloutputPath;
                }
                File f = new File(sharePath);
                if (f.exists()) {
                    Log.e("Share Video FIle","Exists");
                    Toast.makeText(this, "Sharing Video...", Toast.LENGTH_SHORT).show();
                    // getUriForFile throws IllegalArgumentException if the file lies outside the
                    // paths configured for this authority.
                    Uri videoUri = FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), f);

                    shareIntent.setType("video/mp4");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                    startActivity(Intent.createChooser(shareIntent, "Share video using"));
                } else {
                    Toast.makeText(this, "File Does Not Exist!!", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }


    /**
     * Does not call super, so the back key never closes the screen directly. Exiting happens only
     * through the Yes button, which runs the same cleanup as the home option and also resets
     * isFirstTime.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("Do you want to exit?")
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        /*Erase All Image & Video Trimming Folders*/
                        deleteall();
                        deleteBaseall();

                    /*Cleaning All Static Variables*/
                        TextOnPhotoActivity.isFirstTime = false;
                        TextOnPhotoActivity.mUri = null;
                        TextOnPhotoActivity.mCurrentFilePath = null;

                        // The interstitial is shown after finish, and only if it has loaded.
                        finish();
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }

                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), null)
                .show();

    }


    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adView.pause();
    }


    // Muxes the video with the selected background music into a new output file
    class TrimTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Hides the activity's pd field, so inside this class pd always means the task's own
         * dialog.
         */
        private ProgressDialog pd;
        /**
         * Input video: the resolved recording at startup, or makeVideo's silent output after a
         * resize.
         */
        private String videopath;

        TrimTask(String videopath) {
            this.videopath = videopath;
        }

        /**
         * FFmpeg.execute blocks this background thread until the mux ends and returns the
         * library's return code.
         */
        public Boolean doInBackground(Void... params) {

            int durationSec = (int) (timeInMillisec / 1000);
            Log.e("hhhhhh", String.valueOf(durationSec));

            // Input 0 is the video, read for durationSec seconds, with its video stream copied.
            // Input 1 is TextOnPhotoActivity.musicPath, and its first audio stream is encoded as
            // AAC. The trailing -t also limits the output to durationSec seconds when the music is
            // longer. With timeInMillisec at 20000, durationSec is 20.
            String[] corCommand = {"-y", "-ss", String.valueOf(0), "-t", String.valueOf(durationSec), "-i", videopath, "-ss", String.valueOf(0), "-i", TextOnPhotoActivity.musicPath, "-c:v", "copy", "-c:a", "aac", "-strict", "-2", "-map", "0:v:0", "-map", "1:a:0", "-t", String.valueOf(durationSec), finaloutputPath};
            int rc = FFmpeg.execute(corCommand);
            if (rc == Config.RETURN_CODE_SUCCESS) {
                Log.i(Config.TAG, "Command execution completed successfully.");
            } else if (rc == Config.RETURN_CODE_CANCEL) {
                Log.i(Config.TAG, "Command execution cancelled by user.");
            } else {
                Log.i(Config.TAG, String.format("Command execution failed with rc=%d and the output below.", rc));
                Config.printLastCommandOutput(Log.INFO);
            }

            // Only a success code lets onPostExecute cache and play the file.
            return rc == Config.RETURN_CODE_SUCCESS;
        }


        /**
         * Runs after the mux. It closes this task's dialog and, on success, stores finaloutputPath
         * in the flagged cache field, scans it, plays it and deletes the silent intermediate file.
         */
        public void onPostExecute(Boolean result) {
            pd.dismiss();
            // A failed mux is neither cached nor played, so its ratio can be made again.
            if (!result) {
                return;
            }
            // The first set flag wins and is cleared. For example, after the 16:9 card, path16b9
            // gets a name such as finaltext_video3.mp4, and the cover card later replays it.
            if (isClick1b1) {
                path1b1=finaloutputPath;
                isClick1b1 = false;
            } else if (isClick16b9) {
                path16b9=finaloutputPath;
                isClick16b9 = false;
            } else if (isClick4b3) {
                path4b3=finaloutputPath;
                isClick4b3 = false;
            } else if (isClick9b16) {
                path9b16=finaloutputPath;
                isClick9b16 = false;
            } else if (isClickOrig) {
                originalpath=finaloutputPath;
                isClickOrig = false;
            } else if (isClickDefault) {
                defaultpath=finaloutputPath;
                isClickDefault = false;
            }

            Log.e("Chkpoint", "" + finaloutputPath);

            // Lets gallery apps see the muxed file right away.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file1 = new File(finaloutputPath);
            Uri contentUri = Uri.fromFile(file1);
            mediaScanIntent.setData(contentUri);
            SaveVideoActivityForTxt.this.sendBroadcast(mediaScanIntent);


            // Plays the new result at once, whichever card or startup step triggered it.
            videoView.setVideoURI(Uri.parse(finaloutputPath));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                    videoView.start();
                }
            });


            // Removes the intermediate that makeVideo wrote, since the muxed copy now replaces it.
            File file = new File(String.valueOf(outputPath));
            file.delete();

            // Only asks the runtime for a collection; it forces nothing.
            System.gc();

        }


        /**
         * Runs on the calling thread before doInBackground, so finaloutputPath already names the
         * new output when the mux command is built.
         */
        @Override
        public void onPreExecute() {
            pd = new ProgressDialog(SaveVideoActivityForTxt.this);
            pd.setMessage("Processing... ");
            pd.setCancelable(false);
            pd.show();

            String rootFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/TextOnVideo";
            File file1 = new File(rootFile);

            File dest1 = new File(file1, "finaltext_video" + ".mp4");

            int fileNo1 = 0;

            // Takes the first free name. If finaltext_video.mp4 and finaltext_video1.mp4 exist,
            // the output becomes finaltext_video2.mp4.
            while (dest1.exists()) {
                fileNo1++;
                dest1 = new File(file1, "" + "finaltext_video" + fileNo1 + ".mp4");
            }

            Log.d(ContentValues.TAG, "startTrim: dest: " + dest1.getAbsolutePath());
            // Writes the shared field, so starting another TrimTask changes finaloutputPath for
            // every reader, including share.
            finaloutputPath = dest1.getAbsolutePath();
        }

    }


}
