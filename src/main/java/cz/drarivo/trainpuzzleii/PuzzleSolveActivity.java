/*
 * Runs one puzzle session for an image resource id and difficulty string received from the intent.
 * onCreate builds a fullscreen layout with a bottom banner ad. Each onStart decodes the bitmap and
 * either restores the PuzzleView from a cache directory named by id and difficulty or builds a new
 * puzzle; it also wires the shuffle and preview buttons. onPause saves to that same directory, so
 * every later onStart or onRestoreInstanceState resumes the last state.
 */
package cz.drarivo.trainpuzzleii;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.michaelflisar.gdprdialog.GDPR;

import cz.drarivo.trainpuzzleii.enums.Difficulty;
import cz.drarivo.trainpuzzleii.puzzle.PuzzleView;

import java.io.File;

public class PuzzleSolveActivity extends Activity {
    private Dialog previewDialog;
    private ImageView previewView;
    private AlertDialog alert;
    private AlertDialog.Builder builder;
    /**
     * Drawable id from the "image" extra, 0 if absent; used both to decode the bitmap and as a
     * path segment.
     */
    private int puzzle;
    private Bitmap image;
    private PuzzleView pv;
    /**
     * Its toString value is the second path segment and the value saved in instance state.
     */
    private Difficulty difficulty;

    @Override
    public void onStart() {
        super.onStart();

        builder = new AlertDialog.Builder(this);

        //nacteni obrazku z predchozi aktivity
        puzzle = getIntent().getIntExtra("image", 0);

        //nahrani bitmapy
        image = BitmapFactory.decodeResource(this.getResources(),
                puzzle);

        // The strings "light", "baby", "easy" and "medium" map to their own constants; any other
        // string gives HARD.
        String receivedDifficulty = getIntent().getStringExtra("difficulty");
        if (receivedDifficulty.equals("light")) {
            difficulty = Difficulty.LIGHT;
        } else if (receivedDifficulty.equals("baby")) {
            difficulty = Difficulty.BABY;
        } else if (receivedDifficulty.equals("easy")) {
            difficulty = Difficulty.EASY;
        } else if (receivedDifficulty.equals("medium")) {
            difficulty = Difficulty.MEDIUM;
        } else {
            difficulty = Difficulty.HARD;
        }


        pv = findViewById(R.id.puzzleView);
        // The save path is <cache>/<id>/<difficulty>/, built by path(); onPause writes to the same
        // place.
        File puzzleSavedStateFile = new File(path(puzzle, this.difficulty.toString()));
        if (puzzleSavedStateFile.exists()) {
            // If restoring the saved state throws a RuntimeException, a new puzzle is built from
            // the bitmap; onPause later overwrites the bad save.
            try {
                pv.loadPuzzle(path(puzzle, this.difficulty.toString()));
            } catch (RuntimeException ex) {
                pv.loadPuzzle(image, difficulty, path(puzzle, this.difficulty.toString()));
            }
        } else {
            //dekodovani puvodniho obrazku
            pv.loadPuzzle(image, difficulty, path(puzzle, this.difficulty.toString()));
        }
        //tvorba UI...preview obrazku

        previewView = (ImageView) this.getLayoutInflater().inflate(
                R.layout.preview_puzzle, null);
        previewView.setImageBitmap(image);

        previewDialog = new Dialog(this,
                android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        // Window features must be requested before setContentView on the dialog.
        previewDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        previewDialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        previewDialog.setContentView(previewView);

        previewView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                previewDialog.dismiss();
            }
        });
        //REFRESH - promichani dilii

        final Button refreshButton = findViewById(R.id.menubutton);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pv.shuffle();
            }
        });

        //SHOW PREVIEW

        final Button showPreview = findViewById(R.id.helpingbutton);

        showPreview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                previewDialog.show();
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.solve);

        // Banner built in code, stretched across the bottom, with a white background and 10 px top
        // padding; its request follows the stored consent.
        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.banner_id));
        mAdView.setAdSize(AdSize.SMART_BANNER);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mAdView.setLayoutParams(lp);
        mAdView.loadAd(buildAdRequest());
        mAdView.setBackgroundColor(Color.WHITE);
        mAdView.setPadding(0, 10, 0, 0);

        // The ad is added to the layout's root view, and that view is then set as the content
        // again.
        RelativeLayout rel = findViewById(R.id.rellsolve);
        rel.addView(mAdView);
        setContentView(rel);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause lets the onStart after a return, or a recreation, continue the
        // same game.
        pv.savePuzzle(path(puzzle, difficulty.toString()));
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        // onRestoreInstanceState reads these keys; difficulty travels as its toString value and is
        // turned back into a constant by Difficulty.getEnumFromString.
        savedState.putInt("puzzle", puzzle);
        savedState.putString("difficulty", difficulty.toString());
    }

    private AdRequest buildAdRequest() {
        final AdRequest adRequest;
        if (GDPR.getInstance().getConsentState().getConsent().isPersonalConsent()) {
            adRequest = new AdRequest.Builder().build();
        } else {
            final Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        return adRequest;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        puzzle = savedState.getInt("puzzle");
        // This runs after onStart, so the puzzle is loaded a second time, from the state written
        // by the onPause before the activity was destroyed.
        difficulty = Difficulty.getEnumFromString(savedState.getString("difficulty"));

        if (pv == null) {
            pv = findViewById(R.id.puzzleView);
        }
        pv.loadPuzzle(path(puzzle, difficulty.toString()));
    }

    private String path(int imageId, String difficulty) {
        final String path;
        final String state = Environment.getExternalStorageState();
        // External cache is used when storage is mounted and the directory exists; otherwise
        // internal cache. For example, id 5 with difficulty string d gives "<cache>/5/d/".
        if (Environment.MEDIA_MOUNTED.equals(state) && getExternalCacheDir() != null) {
            path = getExternalCacheDir().getAbsolutePath() + "/" + imageId + "/" + difficulty + "/";
        } else {
            path = getCacheDir().getAbsolutePath() + "/" + imageId + "/" + difficulty + "/";
        }
        return path;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes the activity, then still lets the superclass handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
