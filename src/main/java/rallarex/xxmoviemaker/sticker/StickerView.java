/*
 * Draws one bitmap through a shared Matrix and lets the user move it with a drag, or resize and
 * rotate it with the bottom-right handle. setBitmap and onSizeChanged call place(), and so does
 * onDraw, so the bitmap is centred once both it and a non-zero view size exist. onDraw and
 * onTouchEvent both read the view positions of the corners from corners(). The touch mode chosen
 * on ACTION_DOWN decides how each later ACTION_MOVE changes the matrix. With inEdit set, the
 * top-left corner deletes the sticker through the listener and the bottom-right corner transforms
 * it.
 */
package rallarex.xxmoviemaker.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows one bitmap that the user drags, and scales and rotates by the handle at its bottom right
 * corner. In edit mode a frame with a delete handle (top left) and the scale/rotate handle is drawn.
 * Touches outside the bitmap pass through to the views below.
 */
public class StickerView extends View {

    /**
     * Callbacks to the owner of the sticker; onTouchEvent calls them only when a listener has been
     * set.
     */
    public interface OperationListener {
        void onDelete();

        void onQueryIndex(StickerView view);

        void onSelected(StickerView view);
    }

    /**
     * NONE, DRAG and TRANSFORM are the touch modes that ACTION_DOWN picks and ACTION_MOVE reads.
     */
    private static final int NONE = 0, DRAG = 1, TRANSFORM = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private boolean inEdit;
    private boolean placed;
    private OperationListener listener;
    private int mode = NONE;
    private float lastX, lastY;
    /**
     * The handle radius in pixels, 14 dp: 28 px at density 2. It sets both the drawn handle size
     * and the touch area around each handle.
     */
    private final float radius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint transformPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        radius = 14 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        deletePaint.setColor(Color.RED);
        transformPaint.setColor(Color.BLUE);
        markPaint.setColor(Color.WHITE);
        markPaint.setStrokeWidth(2 * density);
    }

    /**
     * Clearing placed makes place() fit and centre the new bitmap again instead of keeping the old
     * matrix.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        place();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    /** Centres the bitmap at its own size, shrunk to at most 60% of the view if larger. */
    private void place() {
        // With no bitmap or a zero-sized view, place() leaves placed false, so onSizeChanged or
        // the next onDraw tries again.
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: in a 1000x800 view, a 2000x1000 bitmap gets min(1, 0.6*800/2000) = 0.24 and is
        // drawn at 480x240, offset by (260, 280). A 100x100 bitmap gets min(1, 4.8) = 1 and keeps
        // its own size.
        float scale = Math.min(1f, 0.6f * Math.min(getWidth(), getHeight()) / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /** The four corners on the view, clockwise from the top left. */
    private float[] corners() {
        // The pairs are (x, y) for top left, top right, bottom right and bottom left. Indices 0-1
        // are the delete handle and 4-5 the transform handle.
        float[] pts = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        matrix.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // place() is called here as well because setBitmap may run before the view has a size.
        place();
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] p = corners();
            for (int i = 0; i < 8; i += 2) {
                // The modulo joins the last corner back to the first: for i = 6 the end point is
                // p[0], p[1], which closes the frame.
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], framePaint);
            }
            float d = radius / 2;
            canvas.drawCircle(p[0], p[1], radius, deletePaint);
            canvas.drawLine(p[0] - d, p[1] - d, p[0] + d, p[1] + d, markPaint);
            canvas.drawLine(p[0] - d, p[1] + d, p[0] + d, p[1] - d, markPaint);
            // The transform handle sits on the mapped bottom-right corner, so it follows any
            // rotation of the bitmap.
            canvas.drawCircle(p[4], p[5], radius, transformPaint);
            canvas.drawLine(p[4] - d, p[5] - d, p[4] + d, p[5] + d, markPaint);
        }
    }

    private boolean near(float x, float y, float px, float py) {
        // Compares squared distances, so no square root is needed. A point exactly radius away
        // still counts as near.
        return (x - px) * (x - px) + (y - py) * (y - py) <= radius * radius;
    }

    private boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        float[] pt = {x, y};
        // Maps the touch back into bitmap pixels. A matrix that cannot be inverted, such as one
        // scaled to zero, makes every point count as outside.
        if (!matrix.invert(inverse)) {
            return false;
        }
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= bitmap.getWidth() && pt[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                // The delete handle is tested first, so it wins when a small sticker puts both
                // handles under the finger. Returning true without setting a mode makes the moves
                // of this gesture do nothing.
                if (inEdit && near(x, y, p[0], p[1])) {
                    if (listener != null) {
                        listener.onDelete();
                    }
                    return true;
                }
                // Each handle reacts only while inEdit is set. When not editing, only a touch
                // inside the bitmap takes effect.
                if (inEdit && near(x, y, p[4], p[5])) {
                    mode = TRANSFORM;
                } else if (contains(x, y)) {
                    mode = DRAG;
                    if (listener != null) {
                        // These callbacks fire only when a drag starts. Grabbing the transform
                        // handle does not select the sticker again.
                        listener.onQueryIndex(this);
                        listener.onSelected(this);
                    }
                } else {
                    mode = NONE;
                    // Returning false on ACTION_DOWN gives up the gesture, so a touch outside the
                    // bitmap reaches the views beneath.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == TRANSFORM) {
                    // Scale and rotation pivot on the bitmap centre, mapped to view coordinates on
                    // every move because earlier moves shift it.
                    float[] c = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(c);
                    float before = (float) Math.hypot(lastX - c[0], lastY - c[1]);
                    float after = (float) Math.hypot(x - c[0], y - c[1]);
                    // A finger on the centre gives a zero distance. Skipping that move avoids a
                    // division by zero. Example: 100 px from the centre before and 150 px after
                    // scales by 1.5.
                    if (before > 0 && after > 0) {
                        matrix.postScale(after / before, after / before, c[0], c[1]);
                        // The angle swept around the centre between the last and the current touch
                        // is turned into degrees and applied as the same rotation.
                        double turn = Math.atan2(y - c[1], x - c[0]) - Math.atan2(lastY - c[1], lastX - c[0]);
                        matrix.postRotate((float) Math.toDegrees(turn), c[0], c[1]);
                    }
                }
                lastX = x;
                lastY = y;
                invalidate();
                // lastX and lastY update even in NONE mode, but the event is reported unhandled
                // then.
                return mode != NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending or cancelling the gesture resets the mode, so a stray move cannot apply
                // the old mode.
                mode = NONE;
                return true;
        }
        return false;
    }
}
