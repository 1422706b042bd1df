/*
 * Robolectric tests of the puzzle screen: opening PuzzleSolveActivity with an image id and a
 * difficulty name, solving by taps, reshuffling, the preview dialog, keeping progress in the cache
 * folder, the banner's position and failing loads. open() idles the main looper after setup, so
 * anything the activity posted has run before the view is read. The tests use PuzzleView's
 * package-private order and placeRect directly.
 */
package cz.drarivo.trainpuzzleii.puzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import cz.drarivo.trainpuzzleii.PuzzleSolveActivity;
import cz.drarivo.trainpuzzleii.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PuzzleSolveTest {
    private ActivityController<PuzzleSolveActivity> controller;

    private PuzzleView open(String difficulty) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PuzzleSolveActivity.class)
                .putExtra("image", R.drawable.aaa_image01).putExtra("difficulty", difficulty);
        controller = Robolectric.buildActivity(PuzzleSolveActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return puzzleView();
    }

    private PuzzleView puzzleView() {
        return controller.get().findViewById(R.id.puzzleView);
    }

    private static void tap(PuzzleView view, int place) {
        RectF rect = view.placeRect(place);
        // Sends a single touch down at the centre of the place as it is drawn, the only event
        // PuzzleView acts on.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
    }

    @Test
    public void touchesSwapPiecesUntilSolved() {
        PuzzleView view = open("baby");
        assertEquals(6, view.order.length);
        assertFalse(view.isSolved());
        // Selection-sort solve: for each piece, find where it stands and swap it into its own
        // place. When the piece is already home, both taps hit the same place, which picks it and
        // then clears the choice.
        for (int piece = 0; piece < view.order.length; piece++) {
            int place = 0;
            while (view.order[place] != piece) {
                place++;
            }
            tap(view, place);
            tap(view, piece);
        }
        assertTrue(view.isSolved());
        // Taps after the puzzle is solved are ignored, so it stays solved.
        tap(view, 0);
        tap(view, 1);
        assertTrue(view.isSolved());
    }

    @Test
    public void shuffleButtonMixesPiecesAnew() {
        PuzzleView view = open("hard");
        // HARD is 8 × 6. A reshuffle that lands on the same order as before, one of 48! orders, is
        // practically impossible, and shuffle never returns the solved order.
        assertEquals(48, view.order.length);
        int[] before = view.order.clone();
        controller.get().findViewById(R.id.menubutton).performClick();
        assertFalse(Arrays.equals(before, view.order));
        assertFalse(view.isSolved());
    }

    @Test
    public void previewShowsWholePictureUntilTapped() {
        open("light");
        controller.get().findViewById(R.id.helpingbutton).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        ImageView image = (ImageView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(240, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        image.performClick();
        assertFalse(preview.isShowing());
    }

    @Test
    public void progressIsKeptAcrossLeavingAndRecreation() throws Exception {
        open("easy");
        controller.get().findViewById(R.id.menubutton).performClick();
        int[] played = puzzleView().order.clone();
        controller.pause().stop().destroy();
        // The save lives under the cache folder, in the image id followed by the difficulty's enum
        // name, although the extra was given in lower case.
        File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), R.drawable.aaa_image01 + "/EASY/puzzle.txt");
        assertTrue(saved.exists());
        // Reopening and recreating the activity both restore the played order from that save.
        assertArrayEquals(played, open("easy").order);
        controller.recreate();
        assertArrayEquals(played, puzzleView().order);
        controller.pause().stop().destroy();
        // With an unreadable save, the screen starts a freshly cut EASY puzzle of 5 × 4 = 20
        // pieces.
        try (FileWriter writer = new FileWriter(saved)) {
            writer.write("not a puzzle");
        }
        PuzzleView fresh = open("easy");
        assertEquals(20, fresh.order.length);
        assertFalse(Arrays.equals(played, fresh.order));
    }

    @Test
    public void bannerSitsBelowThePuzzle() {
        PuzzleView view = open("light");
        ViewGroup root = controller.get().findViewById(R.id.rellsolve);
        View banner = root.getChildAt(root.getChildCount() - 1);
        assertTrue(banner instanceof AdView);
        assertNotNull(ReflectionHelpers.getField(banner, "request"));
        // The banner is the last child and has been loaded; it ends at the root's bottom edge, and
        // the puzzle ends above it.
        assertEquals(root.getHeight(), banner.getBottom());
        assertTrue(view.getBottom() <= banner.getTop());
    }

    @Test
    public void savesThatCannotBeReadThrow() throws Exception {
        PuzzleView view = open("light");
        // The trailing slash is needed because PuzzleView appends the file names directly to the
        // path.
        String path = RuntimeEnvironment.getApplication().getCacheDir() + "/missing/";
        // The folder does not exist yet, so no picture decodes.
        assertThrows(RuntimeException.class, () -> view.loadPuzzle(path));
        view.savePuzzle(path);
        // With the picture present but puzzle.txt gone, the Scanner's FileNotFoundException
        // arrives wrapped.
        new File(path, "puzzle.txt").delete();
        assertThrows(RuntimeException.class, () -> view.loadPuzzle(path));
    }
}
