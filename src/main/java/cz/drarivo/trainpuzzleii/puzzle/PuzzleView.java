/*
 * Keeps a picture and an order of its grid cells, draws each cell's piece scaled into the view,
 * and lets two taps swap pieces until every piece is back at its own place. loadPuzzle(Bitmap,
 * ...) starts from the solved order, shuffles it and writes it out through savePuzzle, and
 * loadPuzzle(String) reads that pair of files back. placeRect is shared by drawing and touch
 * handling, so a piece is hit exactly where it is drawn. A load must set image before savePuzzle
 * is called.
 */
package cz.drarivo.trainpuzzleii.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cz.drarivo.trainpuzzleii.enums.Difficulty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Random;
import java.util.Scanner;

/**
 * The picture cut into a grid of pieces. Touching a piece picks it, touching another swaps the
 * two; the puzzle is solved when every piece stands in its place.
 */
public class PuzzleView extends View {
    /**
     * Both names are appended to the folder path as is, so the path given must end with a
     * separator.
     */
    private static final String IMAGE_FILE = "image.png";
    private static final String STATE_FILE = "puzzle.txt";

    private final Random random = new Random();
    private final Paint pickedPaint = new Paint();
    private Bitmap image;
    private int columns;
    private int rows;
    /**
     * order[place] is the piece that stands at that place; piece n belongs at place n.
     */
    int[] order = new int[0];
    /**
     * Place chosen by the first tap, or -1 while none is chosen.
     */
    private int picked = -1;

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // STROKE draws only an outline, so the picked piece stays visible under its frame.
        pickedPaint.setStyle(Paint.Style.STROKE);
        pickedPaint.setStrokeWidth(6);
        pickedPaint.setColor(Color.RED);
    }

    /**
     * Cuts the picture into the difficulty's grid, shuffles it and saves it under path.
     */
    public void loadPuzzle(Bitmap image, Difficulty difficulty, String path) {
        this.image = image;
        columns = difficulty.columns;
        rows = difficulty.rows;
        // One slot per grid cell; BABY gives 3 × 2 = 6.
        order = new int[columns * rows];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        shuffle();
        // Saving after the shuffle stores the order the player actually starts from.
        savePuzzle(path);
    }

    /**
     * Reads back what savePuzzle wrote; a missing or unreadable save throws a RuntimeException.
     */
    public void loadPuzzle(String path) {
        Bitmap savedImage = BitmapFactory.decodeFile(path + IMAGE_FILE);
        if (savedImage == null) {
            throw new IllegalStateException("No picture saved in " + path);
        }
        // The fields are assigned only after every number has been read, so a failing read leaves
        // the current puzzle untouched. A missing file throws FileNotFoundException, wrapped
        // below; text that is not a number throws InputMismatchException, and a short file throws
        // NoSuchElementException, both already unchecked.
        try (Scanner scanner = new Scanner(new File(path + STATE_FILE))) {
            int savedColumns = scanner.nextInt();
            int savedRows = scanner.nextInt();
            int[] savedOrder = new int[savedColumns * savedRows];
            for (int i = 0; i < savedOrder.length; i++) {
                savedOrder[i] = scanner.nextInt();
            }
            image = savedImage;
            columns = savedColumns;
            rows = savedRows;
            order = savedOrder;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // A picked place from the old puzzle would point into the new grid.
        picked = -1;
        invalidate();
    }

    /**
     * Writes the picture, the grid and the pieces' order into the folder path.
     */
    public void savePuzzle(String path) {
        new File(path).mkdirs();
        try (FileOutputStream out = new FileOutputStream(path + IMAGE_FILE);
             PrintWriter writer = new PrintWriter(path + STATE_FILE)) {
            // Quality is ignored for PNG, which is lossless.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The state is "columns rows" followed by the piece at each place, all separated by
            // spaces; a BABY save could read "3 2 4 0 5 1 3 2".
            writer.print(columns + " " + rows);
            for (int piece : order) {
                writer.print(" " + piece);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Mixes the pieces anew, never into the solved order.
     */
    public void shuffle() {
        do {
            // Fisher–Yates: going from the last place down, each place swaps with a random place
            // at or before it, so every order is equally likely.
            for (int i = order.length - 1; i > 0; i--) {
                swap(i, random.nextInt(i + 1));
            }
        } while (order.length > 1 && isSolved());
        picked = -1;
        invalidate();
    }

    public boolean isSolved() {
        for (int i = 0; i < order.length; i++) {
            if (order[i] != i) {
                return false;
            }
        }
        return true;
    }

    private void swap(int a, int b) {
        int piece = order[a];
        order[a] = order[b];
        order[b] = piece;
    }

    /**
     * Where a place is drawn: the whole picture is scaled to fit the view.
     */
    RectF placeRect(int place) {
        // The smaller of the two scales makes the whole picture fit, anchored at the top left. For
        // example, a 400 × 300 picture in an 800 × 800 view gives scale 2, so on the LIGHT grid
        // each place is 200 × 200 and place 5 starts at (200, 200).
        float scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
        float width = scale * image.getWidth() / columns;
        float height = scale * image.getHeight() / rows;
        float left = place % columns * width;
        float top = place / columns * height;
        return new RectF(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) {
            return;
        }
        // Source cell of piece order[place] in picture pixels: with a 400 × 300 picture on the
        // LIGHT grid each cell is 100 × 100, and piece 5 is cut from (100, 100).
        int width = image.getWidth() / columns;
        int height = image.getHeight() / rows;
        for (int place = 0; place < order.length; place++) {
            int left = order[place] % columns * width;
            int top = order[place] / columns * height;
            RectF rect = placeRect(place);
            canvas.drawBitmap(image, new Rect(left, top, left + width, top + height), rect, null);
            if (place == picked) {
                canvas.drawRect(rect, pickedPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the rest of the gesture coming to this view, but
        // only a touch down acts, and a solved puzzle no longer reacts.
        if (event.getAction() != MotionEvent.ACTION_DOWN || image == null || isSolved()) {
            return true;
        }
        for (int place = 0; place < order.length; place++) {
            if (placeRect(place).contains(event.getX(), event.getY())) {
                if (picked == -1) {
                    picked = place;
                } else {
                    // Tapping the picked place again swaps it with itself, which only clears the
                    // choice.
                    swap(picked, place);
                    picked = -1;
                }
                invalidate();
            }
        }
        return true;
    }
}
