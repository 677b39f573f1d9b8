/*
 * Loads every photo listed in AppData.imagePaths on a background task, then shows them one at a
 * time on a square canvas as wide as the screen. For each photo the user can apply a filter,
 * overlay a frame, add bitmap stickers, or add text that is rendered into a sticker bitmap.
 * LoadImagesTask fills AppData.imageSteps and the filter thumbnails, then calls goToNextStep on
 * the UI thread to show the first photo. Each later goToNextStep call snapshots the canvas into
 * AppData.editingImages at the current index and moves on. After the last photo it starts
 * Vidphotozone_VideoMakingActivity. The tool panels open through onAdDismissed, either directly or
 * from an interstitial on every third counted click.
 */
package rallarex.xxmoviemaker.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import rallarex.xxmoviemaker.BasicCommon.ads.AdManager;
import rallarex.xxmoviemaker.BasicCommon.ads.AdManager.AdDismissListener;
import rallarex.xxmoviemaker.sticker.StickerView;
import rallarex.xxmoviemaker.adapter.ColorAdapter;
import rallarex.xxmoviemaker.adapter.FontAdapter;
import rallarex.xxmoviemaker.adapter.PatternAdapter;
import rallarex.xxmoviemaker.adapter.StickerAdapter;
import rallarex.xxmoviemaker.util.AppData;
import rallarex.xxmoviemaker.util.DisplayUtils;
import rallarex.xxmoviemaker.util.EditStep;
import rallarex.xxmoviemaker.filter.ImageFilters;
import rallarex.xxmoviemaker.videoeditor.moviemaker.R;

/**
 * Editing screen that steps through the photos in AppData.imagePaths one at a time: each photo can
 * get a filter, a frame, stickers and text stickers, and its composed canvas is saved to
 * AppData.editingImages before the next one is shown.
 */
public class Vidphotozone_PhotoEditingActivity extends Activity implements View.OnClickListener,AdDismissListener {

    /**
     * Only the sticker held here is in edit mode.
     */
    public StickerView currentSticker;
    /**
     * Every StickerView placed on the canvas, in the order added;
     * StickerOperationListener.onDelete removes entries again.
     */
    private ArrayList<StickerView> stickers;
    TextView nextButton;
    LinearLayout frameContainer;
    LinearLayout filterContainer;
    FrameLayout stickerContainer, canvasLayout;
    ImageView previewImage, frameImage;
    /**
     * Tile image for the "pattern" text fill, decoded again in applyTextStyle each time the
     * pattern mode re-renders.
     */
    Bitmap shaderBitmap;
    /**
     * Sample drawable the filter thumbnails are computed from; it is decoded at full size, without
     * decodeOptions.
     */
    Bitmap effectSourceBitmap;
    /**
     * Frame drawables shown in the frame strip; position 0 acts as "no frame" in the frame click
     * handler.
     */
    int[] frameResIds;
    /**
     * Text opacity from 0 upward, taken as opacity seek bar progress divided by 10, so progress 7
     * gives 0.7; commitText turns it into a layer alpha of 255 times this value.
     */
    float textAlpha = 1.0f;
    /**
     * Used as both the x and y shadow offset in applyTextStyle, so a value of 3 moves the shadow 3
     * pixels right and 3 pixels down.
     */
    float shadowOffset = 1.0f;
    /**
     * Chooses the text fill branch in applyTextStyle and must be one of "color", "gradient" or
     * "pattern"; any other value leaves the paint as it was.
     */
    String fillMode = "color";
    /**
     * Photo decode options; inSampleSize 2 halves each dimension, so a 4000x3000 file decodes to
     * 2000x1500 before DisplayUtils.resizePhoto runs.
     */
    BitmapFactory.Options decodeOptions;
    GridView textColorGrid, textStyleGrid, textGradientGrid, textPatternGrid, shadowColorGrid;
    /**
     * An AsyncTask instance can be executed only once, so this one field serves a single load
     * started in onCreate.
     */
    LoadImagesTask loadTask = new LoadImagesTask();
    ProgressDialog progressDialog;
    /**
     * Index into AppData.imageSteps of the photo on the canvas; -1 until the load finishes and the
     * first goToNextStep call moves it to 0.
     */
    int stepIndex = -1;
    EditText textInput;
    TextView textPreview;
    /**
     * Text tool button currently highlighted; each text tool case in onClick clears its selected
     * state before highlighting the new one.
     */
    View selectedTextButton;
    int textColor = Color.BLACK;
    /**
     * White with alpha 0, so the text shadow is invisible until a shadow color is picked from the
     * grid.
     */
    int shadowColor = Color.argb(0, Color.red(Color.WHITE), Color.green(Color.WHITE), Color.blue(Color.WHITE));
    /**
     * Passed to TextView.setTextSize(float), which reads it as scaled pixels; the size seek bar
     * writes its progress here directly.
     */
    int textSize = 30;
    /**
     * Position in AppData.fonts of the typeface used by applyTextStyle.
     */
    int styleIndex = 0;
    /**
     * Position in AppData.stickers of the tile image used for the "gradient" fill.
     */
    int gradientIndex = 0;
    /**
     * Position in AppData.patterns of the tile image used for the "pattern" fill.
     */
    int patternIndex = 0;
    /**
     * Layout params of the canvas after onCreate sets them to screen width by screen width;
     * addSticker passes this same object to every sticker it adds.
     */
    ViewGroup.LayoutParams canvasParams;
    SeekBar shadowSeekBar;
    SeekBar opacitySeekBar;
    SeekBar sizeSeekBar;
    /**
     * True while a frame other than position 0 is shown over the photo.
     */
    boolean frameSelected;
    ImageFilters filters;

    /**
     * Written by the filter worker thread and read in the UI runnable that worker posts
     * afterwards.
     */
    Bitmap filteredBitmap = null;
    /**
     * Most recently started filter worker; the next applyFilter call captures it so the new worker
     * can join it first.
     */
    Thread filterThread;
    Animation slideDownAnim, slideUpAnim,slideLeftAnim,slideRightAnim;
    ProgressBar progressBar;

    AdManager adHelper;

    /**
     * Shared by every button in onClick; the panel buttons show an interstitial when the
     * incremented count is a multiple of 3.
     */
    public int clickCount = 0;

    /**
     * Text drawn in the preview; replaced on every edit of textInput and rendered by
     * applyTextStyle.
     */
    String previewText = "Preview";
    /**
     * Position of the last chosen frame other than 0.
     */
    int selectedFrame = 0;

    LinearLayout stickerCategoryLayout;

    int lastTab;

    /**
     * The tool panel last opened by onAdDismissed; it is hidden before another panel opens, so
     * only one panel shows at a time.
     */
    View currentPanel;


    /**
     * Null until buildFilterPreviews runs on the load task's background thread; setupFilters reads
     * it, so it runs only after that, in onPostExecute.
     */
    private ArrayList<Bitmap> filterPreviews=null;


    // Opens the panel for the tab: 0 text, 1 frames, 2 stickers, 3 filters
    @Override
    public void onAdDismissed(int tab) {
        // Called directly from onClick, and also reachable from AdManager, which receives this
        // activity as its listener in setupAds; the tab numbers match the first argument of
        // showInterstitial.
        switch (tab) {
            case 0:
                if (currentPanel!=null){
                    currentPanel.setVisibility(View.GONE);
                }
                currentPanel=findViewById(R.id.include_text);
                // The slide-up animation starts and the panel then becomes visible in the same
                // frame, so it slides in instead of popping up.
                findViewById(R.id.include_text).startAnimation(slideUpAnim);
                findViewById(R.id.include_text).setVisibility(View.VISIBLE);

                break;

            case 1:
                if (currentPanel!=null){
                    currentPanel.setVisibility(View.GONE);
                }
                currentPanel=findViewById(R.id.include_frames);
                findViewById(R.id.include_frames).startAnimation(slideUpAnim);
                findViewById(R.id.include_frames).setVisibility(View.VISIBLE);

                break;

            case 2:
                if (currentPanel!=null){
                    currentPanel.setVisibility(View.GONE);
                }
                currentPanel=findViewById(R.id.include_stickers);
                findViewById(R.id.include_stickers).startAnimation(slideUpAnim);
                findViewById(R.id.include_stickers).setVisibility(View.VISIBLE);

                break;

            case 3:
                if (currentPanel!=null){
                    currentPanel.setVisibility(View.GONE);
                }
                currentPanel=findViewById(R.id.include_filters);
                findViewById(R.id.include_filters).startAnimation(slideUpAnim);
                findViewById(R.id.include_filters).setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public void onClick(View view) {


        // One listener serves every button registered in onCreate and setupTextButtons; each case
        // either opens or closes a panel, switches the text tool, or moves between photos.
        switch (view.getId()) {
            case R.id.btn_stickers:
                clickCount++;
                // The count is incremented before the test, so the 3rd, 6th, 9th counted click
                // goes to the ad; clicks on any other button also advance the count, e.g. two text
                // tool taps followed by this button reach 3.
                if (clickCount%3==0){
                    // This branch does not open the panel itself; the panel can only appear
                    // through the onAdDismissed callback.
                    adHelper.showInterstitial(2,false);
                }else{
                    this.onAdDismissed(2);
                }
                break;

            case R.id.btn_next:
                // Saves the current canvas as this photo's edited version before the next photo is
                // shown or the video screen starts.
                goToNextStep();
                return;

            case R.id.btn_back:
                // Leaves without saving the current canvas, so AppData.editingImages keeps only
                // the photos already passed with next.
                finish();
                return;

            case R.id.btn_effects:
                clickCount++;
                lastTab = 3;
                if (clickCount%3==0){
                    // Sets lastTab to 3 and then uses the same every-third-click rule as the other
                    // panel buttons.
                    adHelper.showInterstitial(3,false);
                }else{
                    this.onAdDismissed(3);
                }

                return;

            case R.id.btn_cancel_filters:
                clickCount++;

                // Closing only hides the panel; a filter already applied stays on the preview.
                findViewById(R.id.include_filters).startAnimation(slideDownAnim);
                findViewById(R.id.include_filters).setVisibility(View.GONE);
                return;

            case R.id.btn_cancel_frame:
                clickCount++;

                findViewById(R.id.include_frames).startAnimation(slideDownAnim);
                findViewById(R.id.include_frames).setVisibility(View.GONE);
                return;

            case R.id.btn_frames1:
                clickCount++;
                if (clickCount%3==0) {
                    adHelper.showInterstitial(1,false);
                }else{
                    onAdDismissed(1);
                }
                return;



            case R.id.btn_texts:
                clickCount++;
                if (clickCount%3==0) {
                    adHelper.showInterstitial(0,false);
                }else{
                    onAdDismissed(0);
                }
             break;

            case R.id.btn_text_add:
                clickCount++;
                // Each of the seven text tool cases follows the same pattern: deselect the
                // previous tool button, select this one, show only its own editor and hide the
                // other six editors.
                if (selectedTextButton != null) {
                    selectedTextButton.setSelected(false);
                }

                view.setSelected(true);
                textInput.setVisibility(View.VISIBLE);
                textStyleGrid.setVisibility(View.GONE);
                findViewById(R.id.ll_text_color).setVisibility(View.GONE);
                findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
                textGradientGrid.setVisibility(View.GONE);
                findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
                findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
                textPatternGrid.setVisibility(View.GONE);
                selectedTextButton = view;
                return;

            case R.id.btn_text_color:
                clickCount++;
                if (selectedTextButton != null) {
                    selectedTextButton.setSelected(false);
                }
                view.setSelected(true);
                findViewById(R.id.ll_text_color).setVisibility(View.VISIBLE);
                textStyleGrid.setVisibility(View.GONE);
                findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
                textInput.setVisibility(View.GONE);
                textGradientGrid.setVisibility(View.GONE);
                findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
                findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
                textPatternGrid.setVisibility(View.GONE);
                selectedTextButton = view;
                return;

            case R.id.btn_text_gradient:
                clickCount++;
                if (selectedTextButton != null) {
                    selectedTextButton.setSelected(false);
                }

                view.setSelected(true);
                textGradientGrid.setVisibility(View.VISIBLE);
                textStyleGrid.setVisibility(View.GONE);
                findViewById(R.id.ll_text_color).setVisibility(View.GONE);
                findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
                textInput.setVisibility(View.GONE);
                findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
                findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
                textPatternGrid.setVisibility(View.GONE);
                selectedTextButton = view;
                return;

            case R.id.btn_text_pattern:
                clickCount++;
                if (selectedTextButton != null) {
                    selectedTextButton.setSelected(false);
                }

                view.setSelected(true);
                textPatternGrid.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
                textStyleGrid.setVisibility(View.GONE);
                findViewById(R.id.ll_text_color).setVisibility(View.GONE);
                findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
                textInput.setVisibility(View.GONE);
                textGradientGrid.setVisibility(View.GONE);
                findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
                selectedTextButton = view;
                return;

            case R.id.btn_text_shadow:
                clickCount++;
                if (selectedTextButton != null) {
                    selectedTextButton.setSelected(false);
                }

                view.setSelected(true);
                findViewById(R.id.ll_text_shadow).setVisibility(View.VISIBLE);
                textStyleGrid.setVisibility(View.GONE);
                findViewById(R.id.ll_text_color).setVisibility(View.GONE);
                textInput.setVisibility(View.GONE);
                textGradientGrid.setVisibility(View.GONE);
                findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
                findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
                textPatternGrid.setVisibility(View.GONE);
                selectedTextButton = view;
                return;

            case R.id.btn_text_size:
                clickCount++;
                if (selectedTextButton != null) {
                    selectedTextButton.setSelected(false);
                }

                view.setSelected(true);
                findViewById(R.id.ll_txt_size).setVisibility(View.VISIBLE);
                textStyleGrid.setVisibility(View.GONE);
                findViewById(R.id.ll_text_color).setVisibility(View.GONE);
                findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
                textInput.setVisibility(View.GONE);
                textGradientGrid.setVisibility(View.GONE);
                findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
                textPatternGrid.setVisibility(View.GONE);
                selectedTextButton = view;
                return;

            case R.id.btn_text_style:
                clickCount++;
                if (selectedTextButton != null) {
                    selectedTextButton.setSelected(false);
                }

                view.setSelected(true);
                textStyleGrid.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_text_color).setVisibility(View.GONE);
                findViewById(R.id.ll_text_shadow).setVisibility(View.GONE);
                textInput.setVisibility(View.GONE);
                textGradientGrid.setVisibility(View.GONE);
                findViewById(R.id.ll_txt_size).setVisibility(View.GONE);
                findViewById(R.id.ll_text_alignment).setVisibility(View.GONE);
                textPatternGrid.setVisibility(View.GONE);
                selectedTextButton = view;
                return;

            case R.id.txt_done:
                clickCount++;
                // Turns the current preview into a sticker bitmap; if the input is empty,
                // commitText shows a toast and does nothing else.
                commitText();
                return;

            case R.id.btn_cancel_text:
                clickCount++;
                findViewById(R.id.include_text).startAnimation(slideDownAnim);
                findViewById(R.id.include_text).setVisibility(View.GONE);
                return;


            // Hides the sticker panel; stickers already placed remain on the canvas.
            case R.id.btn_cancel_stickers:
                clickCount++;
                findViewById(R.id.include_stickers).startAnimation(slideDownAnim);
                findViewById(R.id.include_stickers).setVisibility(View.GONE);
                return;

            case R.id.fl_main:
                clickCount++;
                // Tapping the canvas itself takes the current sticker out of edit mode, so no
                // sticker stays in edit mode until one is selected again.
                if (currentSticker != null) {
                    currentSticker.setInEdit(false);
                }
                return;

        }



    }

    /**
     * Builds the square canvas, wires every button, grid and seek bar to update the shared text
     * state, fills the frame and sticker strips, and starts the photo load behind a blocking
     * progress dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editing);
        this.canvasLayout = (FrameLayout) findViewById(R.id.fl_main);
        this.stickerContainer = ((FrameLayout) findViewById(R.id.fl_stickerview));
        this.previewImage = ((ImageView) findViewById(R.id.img_preview));
        this.frameImage = ((ImageView) findViewById(R.id.img_frame));
        this.progressBar = ((ProgressBar) findViewById(R.id.progressBar));
        // The canvas side is the screen width in both directions, so a 1080 pixel wide screen
        // gives a 1080 by 1080 canvas, which saveStep later snapshots.
        this.canvasParams = this.canvasLayout.getLayoutParams();
        this.canvasParams.width = DisplayUtils.getScreenWidth(this);
        this.canvasParams.height = DisplayUtils.getScreenWidth(this);
        this.canvasLayout.setLayoutParams(this.canvasParams);
        this.canvasLayout.setOnClickListener(this);
        // Stays up, not cancelable, until LoadImagesTask finishes.
        this.progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.frameContainer = ((LinearLayout) findViewById(R.id.ll_frames));
        this.filterContainer = ((LinearLayout) findViewById(R.id.ll_filters));
        // Shared by every decode in LoadImagesTask; it is created here, before the task starts,
        // because the background thread reads it.
        this.decodeOptions = new BitmapFactory.Options();
        this.decodeOptions.inPurgeable = true;
        this.decodeOptions.inSampleSize = 2;
        // Must exist before any sticker is added, because addSticker appends to it.
        this.stickers = new ArrayList();
        this.filters = new ImageFilters();
        this.slideDownAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        this.slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        this.slideRightAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right);
        this.slideLeftAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_stickers).setOnClickListener(this);
        findViewById(R.id.btn_texts).setOnClickListener(this);
        findViewById(R.id.btn_cancel_filters).setOnClickListener(this);
        findViewById(R.id.btn_cancel_frame).setOnClickListener(this);
        findViewById(R.id.btn_cancel_stickers).setOnClickListener(this);
        findViewById(R.id.btn_cancel_text).setOnClickListener(this);
        findViewById(R.id.btn_effects).setOnClickListener(this);
        findViewById(R.id.btn_frames1).setOnClickListener(this);
        this.nextButton = ((TextView) findViewById(R.id.btn_next));
        this.nextButton.setOnClickListener(this);
        this.stickerCategoryLayout = ((LinearLayout) findViewById(R.id.ll_scroll_sticker_category));
        findViewById(R.id.btn_cancel_stickers).setOnClickListener(this);
        // The sticker strip is filled once at startup from AppData.stickerResIds.
        setupStickers();
        findViewById(R.id.btn_cancel_text).setOnClickListener(this);
        findViewById(R.id.txt_done).setOnClickListener(this);
        findViewById(R.id.btn_txt_align_left).setOnClickListener(this);
        findViewById(R.id.btn_txt_align_center).setOnClickListener(this);
        findViewById(R.id.btn_txt_align_right).setOnClickListener(this);
        this.textStyleGrid = ((GridView) findViewById(R.id.grid_text_styles));
        this.textColorGrid = ((GridView) findViewById(R.id.grid_text_color));
        this.textGradientGrid = ((GridView) findViewById(R.id.grid_text_gradient));
        this.textPatternGrid = ((GridView) findViewById(R.id.grid_text_pattern));
        this.shadowColorGrid = ((GridView) findViewById(R.id.grid_text_shadow_color));
        this.shadowSeekBar = ((SeekBar) findViewById(R.id.seekbar_txt_shadow));
        this.opacitySeekBar = ((SeekBar) findViewById(R.id.seekbar_txt_opacity));
        this.sizeSeekBar = ((SeekBar) findViewById(R.id.seekbar_txt_size));
        // The gradient grid shows StickerAdapter items, and a tapped position is used as an index
        // into AppData.stickers when applyTextStyle builds the gradient shader.
        StickerAdapter localStickerAdapter = new StickerAdapter(this, this);
        this.textGradientGrid.setAdapter(localStickerAdapter);
        this.textGradientGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                             gradientIndex = position;
                                                             fillMode = "gradient";
                                                             applyTextStyle();
                                                         }
                                                     }
        );
        PatternAdapter patternAdapter = new PatternAdapter(this);
        this.textPatternGrid.setAdapter(patternAdapter);
        // Choosing a pattern switches the fill mode, so a solid color chosen earlier no longer
        // shows until a color is tapped again.
        this.textPatternGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                             patternIndex = position;
                                                             fillMode = "pattern";
                                                             applyTextStyle();
                                                         }
                                                     }
        );
        this.shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                              // Seek bar progress is used directly as the offset
                                                              // in pixels; progress 0 puts the shadow straight
                                                              // under the text.
                                                              shadowOffset = progress;
                                                              applyTextStyle();
                                                          }

                                                          public void onStartTrackingTouch(SeekBar seekBar) {
                                                          }

                                                          public void onStopTrackingTouch(SeekBar seekBar) {
                                                          }
                                                      }
        );
        this.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


                                                           public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                               // Dividing by 10 maps progress 0, 5 and 10 to 0.0,
                                                               // 0.5 and 1.0.
                                                               textAlpha = (progress / 10.0f);
                                                               applyTextStyle();
                                                           }

                                                           public void onStartTrackingTouch(SeekBar seekBar) {
                                                           }

                                                           public void onStopTrackingTouch(SeekBar seekBar) {
                                                           }
                                                       }
        );
        this.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                            // Progress is used directly as the text size, so
                                                            // progress 0 gives a size of 0.
                                                            textSize = progress;
                                                            applyTextStyle();
                                                        }

                                                        public void onStartTrackingTouch(SeekBar seekBar) {
                                                        }

                                                        public void onStopTrackingTouch(SeekBar seekBar) {
                                                        }
                                                    }
        );
        this.textInput = ((EditText) findViewById(R.id.edt_txt_text));
        this.textPreview = ((TextView) findViewById(R.id.txt_preview));
        // Every keystroke copies the text into previewText and redraws the preview, so the preview
        // always matches the input.
        this.textInput.addTextChangedListener(new TextWatcher() {

                                                  public void afterTextChanged(Editable e) {
                                                  }

                                                  public void beforeTextChanged(CharSequence s, int start, int len, int after) {
                                                  }

                                                  public void onTextChanged(CharSequence s, int start, int bef, int len) {
                                                      previewText = s.toString();
                                                      applyTextStyle();
                                                  }
                                              }
        );
        // Registers the seven text tool buttons with onClick before the font grid is filled.
        setupTextButtons();
        FontAdapter fontadapter = new FontAdapter(this, this);
        this.textStyleGrid.setAdapter(fontadapter);
        this.textStyleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                       public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                           styleIndex = position;
                                                           applyTextStyle();
                                                       }
                                                   }
        );
        ColorAdapter coloradapter = new ColorAdapter(this, this);
        this.textColorGrid.setAdapter(coloradapter);
        // Text color and shadow color share one adapter, so a position in either grid indexes the
        // same AppData.colors entry.
        this.shadowColorGrid.setAdapter(coloradapter);
        this.textColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                       public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                           // Picking a color also switches back to a solid
                                                           // fill, and applyTextStyle then removes any gradient
                                                           // or pattern shader.
                                                           textColor = AppData.colors[position];
                                                           fillMode = "color";
                                                           applyTextStyle();
                                                       }
                                                   }
        );
        this.shadowColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                             // Only the shadow color changes; the fill mode stays
                                                             // as it was.
                                                             shadowColor = AppData.colors[position];
                                                             applyTextStyle();
                                                         }
                                                     }
        );
        this.frameResIds = AppData.frameResIds;
        setupFrames();
        // The dialog must be handed over before execute so that onPostExecute can dismiss it when
        // loading ends.
        this.loadTask.setDialog(this.progressDialog);
        // Loading runs off the UI thread; the first photo appears only once onPostExecute calls
        // goToNextStep.
        this.loadTask.execute(new Void[0]);

        // Ads are set up last, after every view the panels need has been wired.
        setupAds();
    }

    private void setupAds() {
        // Initialize ad manager
        adHelper = new AdManager(this, this);
        // Load Interstitial
        adHelper.loadInterstitial(false);

        // The banner is placed inside this container through the ad manager.
        RelativeLayout adContainerView = (RelativeLayout) findViewById(R.id.adViewContainer);
        AdView mAdView = (AdView) findViewById(R.id.adView);

        adHelper.showBanner(mAdView, adContainerView, false);

    }

    private void setupFrames() {
        // Clearing first means a second call rebuilds the strip instead of adding a second copy of
        // each frame thumbnail.
        this.frameContainer.removeAllViews();
        for (int i=0;i<this.frameResIds.length;i++) {
            View localView = getLayoutInflater().inflate(R.layout.adapter_frame_image, null);
            localView.setOnClickListener(new View.OnClickListener() {
                                             public void onClick(View view) {
                                                 // The tag holds the position set below, read back at
                                                 // click time so one listener body serves every
                                                 // thumbnail.
                                                 int i = Integer.parseInt(view.getTag().toString());
                                                 // Position 0 removes the overlay, even though its
                                                 // thumbnail still shows frameResIds[0].
                                                 if (i == 0) {
                                                     frameSelected = false;
                                                     frameImage.setImageDrawable(null);
                                                 } else {
                                                     frameSelected = true;
                                                     selectedFrame = i;
                                                     // The frame is decoded at full size and then scaled
                                                     // by DisplayUtils.resizeFrame before it is placed
                                                     // over the photo.
                                                     Bitmap localBitmap = BitmapFactory.decodeResource(getResources(), frameResIds[i]);
                                                     frameImage.setImageBitmap(DisplayUtils.resizeFrame(localBitmap, Vidphotozone_PhotoEditingActivity.this));
                                                 }
                                             }
                                         }
            );
            ((ImageView) localView.findViewById(R.id.img_frame)).setImageResource(this.frameResIds[i]);
            localView.setTag(Integer.valueOf(i));
            this.frameContainer.addView(localView);
        }
    }

    private void setupFilters() {
        this.filterContainer.removeAllViews();

        // One thumbnail per preview, so position i in the strip is filter index i in applyFilter.
        for (int i = 0; i < filterPreviews.size(); i++){
            View localView = getLayoutInflater().inflate(R.layout.adapter_frame_image, null);
            localView.setOnClickListener(new View.OnClickListener() {
                                             public void onClick(View view) {
                                                 int i = Integer.parseInt(view.getTag().toString());
                                                 // Taps are ignored while stepIndex is still -1, that
                                                 // is before the first photo is shown.
                                                 if (stepIndex != -1) {
                                                     // The filter always starts from the bitmap loaded
                                                     // for this photo, not from the preview, so filters
                                                     // do not stack and index 0 restores the photo as
                                                     // loaded.
                                                     Bitmap localBitmap = AppData.imageSteps.get(stepIndex).bitmap;
                                                     applyFilter(i, localBitmap);
                                                 }
                                             }
                                         }
            );
            ((ImageView) localView.findViewById(R.id.img_frame)).setImageBitmap(filterPreviews.get(i));
            localView.setTag(Integer.valueOf(i));
            this.filterContainer.addView(localView);
        }
    }

    /**
     * Runs the filter on a new worker thread, once the one started before it has ended, so the
     * filter picked last is shown last, and shows the result in previewImage. The progress
     * bar is toggled through runOnUiThread because views may only change on the UI thread. Valid
     * indexes are 0 to 25, in the same order as buildFilterPreviews.
     */
    public void applyFilter(final int filterIndex, final Bitmap source) {
        // Captured before filterThread is replaced, so the new worker joins the worker started
        // just before it and not itself.
        final Thread previous = filterThread;
        filterThread = new Thread() {
            public void run() {
                try {
                    if (previous != null) {
                        previous.join();
                    }
                } catch (InterruptedException e) {
                    // When interrupted while waiting, this worker ends without changing the
                    // preview or the progress bar.
                    return;
                }
                runOnUiThread(new Runnable() {

                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
                // Index 0 shows the source unchanged; an index above 25 matches no branch, so the
                // worker shows whatever filteredBitmap held before.
                if (filterIndex==0){
                    filteredBitmap = source;
                }else if (filterIndex==1){
                    filteredBitmap = filters.toGrayscale(source);
                }else if (filterIndex==2){
                    filteredBitmap = filters.applyColorDepth(source,10,1.5, 0.6, 0.12);
                }else if (filterIndex==3){
                    filteredBitmap = filters.applyColorDepth(source,10,0.88, 2.45, 1.43);
                }else if (filterIndex==4){
                    filteredBitmap = filters.applyColorDepth(source, 10, 1.2, 0.87, 2.1);
                }else if (filterIndex==5){
                    filteredBitmap = filters.applyHueRotation(source, 70.0);
                }else if (filterIndex==6){
                    filteredBitmap = filters.applyBrightness(source, 80);
                }else if (filterIndex==7){
                    filteredBitmap = filters.applyChannelGamma(source, 1.8, 1.8, 1.8);
                }else if (filterIndex==8){
                    filteredBitmap = filters.invertColors(source);
                }else if (filterIndex==9){
                    filteredBitmap = filters.applyContrast(source, 10);
                }else if (filterIndex==10){
                    filteredBitmap = filters.applyColorTint(source, Color.CYAN);
                }else if (filterIndex==11){
                    filteredBitmap = filters.applyColorTint(source, Color.YELLOW);
                }else if (filterIndex==12){
                    filteredBitmap = filters.applyColorTint(source, Color.GREEN);
                }else if (filterIndex==13){
                    filteredBitmap = filters.applySaturation(source, 100);
                }else if (filterIndex==14){
                    filteredBitmap = filters.applySepia(source);
                }else if (filterIndex==15){
                    filteredBitmap = filters.applyEmboss(source);
                }else if (filterIndex==16){
                    filteredBitmap = filters.applyEngrave(source);
                }else if (filterIndex==17){
                    filteredBitmap = filters.applyChannelGamma(source, 2.0, 1.8, 3.0);
                }else if (filterIndex==18){
                    filteredBitmap = filters.applyChannelGamma(source, 2.0, 2.5, 1.8);
                }else if (filterIndex==19){
                    filteredBitmap = filters.applyChannelGamma(source, 3.0, 2.0, 1.8);
                }else if (filterIndex==20){
                    filteredBitmap = filters.applyChannelGamma(source, 2.8, 3.0, 3.0);
                }else if (filterIndex==21){
                    filteredBitmap = filters.applySharpen(source);
                }else if (filterIndex==22){
                    filteredBitmap = filters.applySmooth(source);
                }else if (filterIndex==23){
                    filteredBitmap = filters.applyNoise(source);
                }else if (filterIndex==24){
                    filteredBitmap = filters.applyVintage(source);
                }else if (filterIndex==25){
                    filteredBitmap = filters.applyNoir(source);
                }
                runOnUiThread(new Runnable() {

                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // The filtered bitmap replaces the photo in previewImage, so the next
                        // canvas snapshot in saveStep includes it.
                        previewImage.setImageBitmap(filteredBitmap);
                    }
                });
            }
        };
        filterThread.start();

    }

    /**
     * Runs on the load task's background thread; thumbnail i must use the same filter and
     * arguments as branch i in applyFilter.
     */
    public void buildFilterPreviews(){
        // A new list is built on each call, so calling it again does not add a second set of
        // thumbnails.
        filterPreviews=null;
        filterPreviews= new ArrayList<>();
        effectSourceBitmap= BitmapFactory.decodeResource(this.getResources(),R.drawable.effect_0);

        // Position 0 is the unfiltered sample, matching filter index 0, which leaves the photo
        // unchanged.
        filterPreviews.add(effectSourceBitmap);
        filterPreviews.add(this.filters.toGrayscale(effectSourceBitmap));
        filterPreviews.add(this.filters.applyColorDepth(effectSourceBitmap, 10,1.5, 0.6, 0.12));
        filterPreviews.add(this.filters.applyColorDepth(effectSourceBitmap, 10,0.88, 2.45, 1.43));
        filterPreviews.add(this.filters.applyColorDepth(effectSourceBitmap, 10,1.2, 0.87, 2.1));
        filterPreviews.add(this.filters.applyHueRotation(effectSourceBitmap, 70.0));
        filterPreviews.add(this.filters.applyBrightness(effectSourceBitmap, 80));
        filterPreviews.add(this.filters.applyChannelGamma(effectSourceBitmap, 1.8, 1.8, 1.8));
        filterPreviews.add(this.filters.invertColors(effectSourceBitmap));
        filterPreviews.add(this.filters.applyContrast(effectSourceBitmap, 10));
        filterPreviews.add(this.filters.applyColorTint(effectSourceBitmap, Color.CYAN));
        filterPreviews.add(this.filters.applyColorTint(effectSourceBitmap, Color.YELLOW));
        filterPreviews.add(this.filters.applyColorTint(effectSourceBitmap, Color.GREEN));
        filterPreviews.add(this.filters.applySaturation(effectSourceBitmap, 100));
        filterPreviews.add(this.filters.applySepia(effectSourceBitmap));
        filterPreviews.add(this.filters.applyEmboss(effectSourceBitmap));
        filterPreviews.add(this.filters.applyEngrave(effectSourceBitmap));
        filterPreviews.add(this.filters.applyChannelGamma(effectSourceBitmap, 2.0, 1.8,3.0));
        filterPreviews.add(this.filters.applyChannelGamma(effectSourceBitmap, 2.0, 2.5, 1.8));
        filterPreviews.add(this.filters.applyChannelGamma(effectSourceBitmap, 3.0, 2.0, 1.8));
        filterPreviews.add(this.filters.applyChannelGamma(effectSourceBitmap, 2.8, 3.0, 3.0));
        filterPreviews.add(this.filters.applySharpen(effectSourceBitmap));
        filterPreviews.add(this.filters.applySmooth(effectSourceBitmap));
        filterPreviews.add(this.filters.applyNoise(effectSourceBitmap));
        filterPreviews.add(this.filters.applyVintage(effectSourceBitmap));
        filterPreviews.add(this.filters.applyNoir(effectSourceBitmap));
    }


    /**
     * Snapshots the whole canvas layout (photo, frame and stickers) as the edited version of the photo
     * at index.
     */
    private void saveStep(int index) {
        // Edit mode is cleared first so the snapshot is taken with no sticker in edit mode.
        if (this.currentSticker != null) {
            this.currentSticker.setInEdit(false);
        }
        // The snapshot covers everything drawn in the canvas layout: the filtered photo, the frame
        // overlay and every sticker.
        Bitmap localBitmap = DisplayUtils.getBitmapFromView(this.canvasLayout);
        EditStep localEditStep = new EditStep();
        localEditStep.bitmap = localBitmap;
        // The saved step keeps the source file path of the photo at the same index in
        // AppData.imageSteps.
        localEditStep.path = AppData.imageSteps.get(index).path;
        // This inserts at index rather than appending. List.add(index, ...) throws unless the
        // list already holds at least index entries.
        AppData.editingImages.add(index, localEditStep);
    }

    private void setupStickers() {
        this.stickerCategoryLayout.removeAllViews();

        // One icon per entry in AppData.stickerResIds, tagged with its position.
        for (int i=0;i<AppData.stickerResIds.length;i++) {
            View localView = getLayoutInflater().inflate(R.layout.sticker_icon_scroll_layout,  null);
            localView.setOnClickListener(new View.OnClickListener() {
                                             public void onClick(View view) {
                                                 int i = Integer.parseInt(view.getTag().toString());
                                                 // Each tap decodes a new bitmap, so tapping the same
                                                 // icon twice gives two independent stickers.
                                                 Bitmap localBitmap = BitmapFactory.decodeResource(getResources(), AppData.stickerResIds[i]);
                                                 addSticker(localBitmap);
                                                 // The panel is hidden without the slide-down
                                                 // animation the cancel button uses.
                                                 findViewById(R.id.include_stickers).setVisibility(View.GONE);
                                             }
                                         }
            );
            ((ImageView) localView.findViewById(R.id.img_scroll_sticker_icon)).setImageResource(AppData.stickerResIds[i]);
            localView.setTag(Integer.valueOf(i));
            this.stickerCategoryLayout.addView(localView);
        }
    }

    private void addSticker(Bitmap bitmap) {
        // Shared by image stickers and text stickers; commitText passes in its rendered text
        // bitmap.
        StickerView localStickerView = new StickerView(this);
        localStickerView.setBitmap(bitmap);
        // Each sticker gets its own listener bound to it, so onDelete removes exactly that
        // sticker.
        localStickerView.setOperationListener(new StickerOperationListener(localStickerView));
        // The sticker view is given the canvas's own width and height through the shared layout
        // params.
        this.stickerContainer.addView(localStickerView, this.canvasParams);
        this.stickers.add(localStickerView);
        // A newly added sticker always becomes the one in edit mode.
        selectSticker(localStickerView);
    }

    private void selectSticker(StickerView sticker) {
        // Keeps the rule that at most one sticker is in edit mode: the old one is switched off
        // before the new one is switched on.
        if (this.currentSticker != null) {
            this.currentSticker.setInEdit(false);
        }
        this.currentSticker = sticker;
        this.currentSticker.setInEdit(true);
    }

    private void commitText() {
        // Only an exactly empty input is refused; text made only of spaces still becomes a
        // sticker.
        if (!this.textInput.getText().toString().equals("")) {
            // The bitmap matches the preview's current on-screen size; Bitmap.createBitmap throws
            // if either size is 0, so the preview must already have been laid out.
            Bitmap localBitmap = Bitmap.createBitmap(this.textPreview.getWidth(), this.textPreview.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(localBitmap);
            // The preview is drawn into a layer with alpha 255 times textAlpha, so the sticker
            // bitmap carries the chosen opacity; 0.5 gives 127.
            canvas.saveLayerAlpha(null, (int) (255 * this.textAlpha));
            this.textPreview.draw(canvas);
            canvas.restore();
            addSticker(localBitmap);
            // Text settings are kept after the panel closes, so the next text starts from the same
            // style.
            findViewById(R.id.include_text).setVisibility(View.GONE);
        } else {
            Toast.makeText(this, "Add text first", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupTextButtons() {
        findViewById(R.id.btn_text_add).setOnClickListener(this);
        findViewById(R.id.btn_text_color).setOnClickListener(this);
        findViewById(R.id.btn_text_gradient).setOnClickListener(this);
        findViewById(R.id.btn_text_pattern).setOnClickListener(this);
        findViewById(R.id.btn_text_shadow).setOnClickListener(this);
        findViewById(R.id.btn_text_size).setOnClickListener(this);
        findViewById(R.id.btn_text_style).setOnClickListener(this);
    }

    private void applyTextStyle() {
        // Every setting is applied again from the fields on each call, so the preview does not
        // depend on the order in which the user changed them.
        this.textPreview.setText(this.previewText);
        this.textPreview.setAlpha(this.textAlpha);
        // The typeface is loaded from assets again on every change. styleIndex must be a valid
        // index into AppData.fonts.
        Typeface localTypeface = Typeface.createFromAsset(getAssets(), AppData.fonts[this.styleIndex]);
        this.textPreview.setTypeface(localTypeface);
        // Blur radius 4 with the same offset on both axes, which makes the shadow fall diagonally
        // toward the bottom right for positive offsets.
        this.textPreview.setShadowLayer(4.0f, this.shadowOffset, this.shadowOffset, this.shadowColor);
        this.textPreview.setTextSize(this.textSize);
        Bitmap localBitmap;
        BitmapShader localBitmapShader;
        // A shader on the paint takes the place of the text color, so the solid color mode must
        // remove the shader to show.
        if (this.fillMode.equals("color")) {
            this.textPreview.getPaint().setShader(null);
            this.textPreview.setTextColor(this.textColor);
        } else {
            if (this.fillMode.equals("gradient")) {

                // The image is tiled with REPEAT in both directions, so text larger than the image
                // still gets covered.
                localBitmap = BitmapFactory.decodeResource(getResources(), AppData.stickers[this.gradientIndex]);
                localBitmapShader = new BitmapShader(localBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                this.textPreview.getPaint().setShader(localBitmapShader);
                // Returning here skips the pattern test below, which could not match anyway.
                return;
            }
            if (this.fillMode.equals("pattern")) {
                // The decoded tile is also kept in shaderBitmap.
                this.shaderBitmap = BitmapFactory.decodeResource(getResources(), AppData.patterns[this.patternIndex]);
                BitmapShader localBitmapShader2 = new BitmapShader(this.shaderBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                this.textPreview.getPaint().setShader(localBitmapShader2);
            }
        }
    }

    private void showCurrentImage() {
        // Shows the unfiltered bitmap loaded for this step; only the photo is swapped, so a frame
        // or stickers already on the canvas stay in place.
        this.previewImage.setImageBitmap(AppData.imageSteps.get(this.stepIndex).bitmap);
    }

    private void goToNextStep() {
        // On the first call, with stepIndex -1, there is nothing on the canvas to save yet.
        if (this.stepIndex > -1) {
            saveStep(this.stepIndex);
        }
        // With 3 photos: call one shows photo 0; call two saves 0 and shows 1; call three saves 1,
        // shows 2 and labels the button Finish; call four saves 2 and opens the video screen.
        this.stepIndex += 1;
        // With a single photo the button reads Finish as soon as that photo appears; with no
        // photos size minus one is -1 and never matches.
        if (this.stepIndex==(AppData.imageSteps.size()-1)){
            this.nextButton.setText("Finish");
        }
        if (this.stepIndex < AppData.imageSteps.size()) {
            showCurrentImage();
        } else if (this.stepIndex >= AppData.imageSteps.size()) {
            // With no photos the first call lands here at once, because index 0 is not below size
            // 0.
            startActivity(new Intent(this, Vidphotozone_VideoMakingActivity.class));
            finish();
        }
    }

    /**
     * One instance per sticker, created in addSticker, that carries sticker callbacks back into
     * the activity's list and container.
     */
    class StickerOperationListener implements StickerView.OperationListener {

        final StickerView sticker;

        StickerOperationListener(StickerView sticker) {
            this.sticker = sticker;
        }

        @Override
        public void onDelete() {

            // The sticker is dropped from both the list and the container.
            stickers.remove(sticker);
            stickerContainer.removeView(sticker);

        }

        @Override
        public void onQueryIndex(StickerView view) {

            stickers.indexOf(view);

        }

        @Override
        public void onSelected(StickerView view) {
            // currentSticker is not null here, because every sticker goes through selectSticker
            // when it is added.
            currentSticker.setInEdit(false);
            currentSticker = view;
            currentSticker.setInEdit(true);

        }
    }

    private class LoadImagesTask extends AsyncTask<Void, Integer, Integer> {

        /**
         * Progress dialog that onPostExecute dismisses; set through setDialog before execute.
         */
        ProgressDialog dialog;

        private LoadImagesTask() {
        }

        /**
         * Runs on the background thread: decodes each path in order, scales it with
         * DisplayUtils.resizePhoto and stores it as an EditStep, then builds the filter
         * thumbnails.
         */
        protected Integer loadImages(Void[] params) {
            int i = 0;
            while (i < AppData.imagePaths.size()) {
                // The file is decoded with decodeOptions, so it is sampled down by 2 before
                // resizePhoto scales it for the screen.
                Bitmap localBitmap2 = DisplayUtils.resizePhoto(BitmapFactory.decodeFile(new File(AppData.imagePaths.get(i)).getAbsolutePath(),decodeOptions), Vidphotozone_PhotoEditingActivity.this);
                EditStep localEditStep = new EditStep();
                localEditStep.bitmap = localBitmap2;
                localEditStep.path = AppData.imagePaths.get(i);
                // onPreExecute clears imageSteps, so inserting at i works like appending and list
                // positions match imagePaths positions.
                AppData.imageSteps.add(i, localEditStep);
                i++;
            }

            // Thumbnails are built on the same background thread, so filterPreviews is ready when
            // onPostExecute calls setupFilters.
            buildFilterPreviews();
            return null;
        }

        public void setDialog(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Runs on the UI thread after loading ends: it dismisses the dialog, fills the filter
         * strip, then shows the first photo through goToNextStep.
         */
        protected void finishLoad(Integer result) {
            super.onPostExecute(result);
            if (this.dialog != null) {
                this.dialog.dismiss();
            }
            setupFilters();
            goToNextStep();
        }

        protected void reportProgress(Integer... values) {
            super.onProgressUpdate(values);
            if (this.dialog != null) {
                this.dialog.setProgress(values[0]);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return loadImages(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            finishLoad(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing on the UI thread before the background work starts means steps from an
            // earlier run do not stay at the front of the list.
            AppData.imageSteps.clear();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            reportProgress(values);
        }
    }
}
