/*
 * Declares the base binding for the splicing screen: one public final field for each view handed
 * over, and a protected constructor that stores them. A subclass passes the views into that
 * constructor by position. The constructor first calls the ViewDataBinding constructor, then
 * copies each argument into its field with no check or change. A second set of public, non-final
 * fields of the same view types sits beside them; this constructor leaves those untouched, so they
 * read null until other code assigns them.
 */
package dormetro.iotviewapp.main.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import libp.camera.player.NPlayer;
import libp.camera.ui.NoScrollViewPager;
import libp.camera.ui.ViewBattery;
import libp.camera.ui.ViewLinkageImage;
import libp.camera.ui.ViewRocker;
import libp.camera.ui.ruler.ViewRunTimeRuler;
import libp.camera.ui.ruler.ViewZoomRuler;

import talteto.iotview.com.ui.ijk.media.IjkVideoView;

/**
 * Abstract, so it can only be used through a subclass, which must supply every view to the
 * constructor; it adds no binding logic beyond holding references.
 */
public abstract class MasterActSplicingBinding extends ViewDataBinding {
  /**
   * Each final field is assigned once in the constructor and never again, so it keeps pointing at
   * the view given at construction even if that view is later removed from or replaced in the
   * hierarchy.
   */
  public final Button button;

  public final ViewBattery battery;

  /**
   * layoutOne through layoutTwenty all share one type, so which view each holds is fixed only by
   * argument position; the constructor compiles just as well with two of them swapped, and the
   * swap shows up only at runtime.
   */
  public final ConstraintLayout layoutOne;

  public final ConstraintLayout layoutTwo;

  public final ConstraintLayout layoutThree;

  public final ConstraintLayout layoutFour;

  public final ConstraintLayout layoutFive;

  public final ConstraintLayout layoutSix;

  public final ConstraintLayout layoutSeven;

  public final ConstraintLayout layoutEight;

  public final ConstraintLayout layoutNine;

  public final ConstraintLayout layoutTen;

  public final ConstraintLayout layoutEleven;

  public final ConstraintLayout layoutTwelve;

  public final ConstraintLayout layoutThirteen;

  public final ConstraintLayout layoutFourteen;

  public final ConstraintLayout layoutFifteen;

  public final ConstraintLayout layoutSixteen;

  public final ConstraintLayout layoutSeventeen;

  public final ConstraintLayout layoutEighteen;

  public final ConstraintLayout layoutNineteen;

  public final ConstraintLayout layoutTwenty;

  /**
   * A ConstraintLayout Group applies its own visibility to every view it references, so hiding one
   * of those views directly can be undone the next time the group's visibility is applied.
   */
  public final Group group;

  /**
   * A Guideline is not drawn; it is only an anchor that other views in the ConstraintLayout are
   * constrained to, so moving it shifts those views.
   */
  public final Guideline guideline;

  /**
   * Second Group of the layout; the same visibility rule as for group applies to the views it
   * references.
   */
  public final Group secondGroup;

  /**
   * The only IjkVideoView among the final fields; ijkPlayer below has the same type but is a
   * separate reference that this constructor does not set.
   */
  public final IjkVideoView videoView;

  /**
   * Plain ImageView and AppCompatImageView fields alternate from here on; AppCompatImageView
   * extends ImageView, so either kind can be handled as an ImageView, but the constructor
   * parameters keep their exact types.
   */
  public final ImageView imageOne;

  public final ImageView imageTwo;

  /**
   * deviceImageOne below shares this ViewLinkageImage type; the two fields are independent, so
   * setting one does not change the other.
   */
  public final ViewLinkageImage linkageImage;

  public final ImageView imageThree;

  /**
   * The appImage fields are numbered apart from the image fields, so appImageOne and imageOne are
   * separate fields with separate constructor arguments.
   */
  public final AppCompatImageView appImageOne;

  public final ImageView imageFour;

  public final AppCompatImageView appImageTwo;

  public final ImageView imageFive;

  public final AppCompatImageView appImageThree;

  public final AppCompatImageView appImageFour;

  public final AppCompatImageView appImageFive;

  public final AppCompatImageView appImageSix;

  public final AppCompatImageView appImageSeven;

  public final AppCompatImageView appImageEight;

  public final AppCompatImageView appImageNine;

  public final ImageView imageSix;

  public final AppCompatImageView appImageTen;

  public final AppCompatImageView appImageEleven;

  public final AppCompatImageView appImageTwelve;

  public final ImageView imageSeven;

  public final AppCompatImageView appImageThirteen;

  public final ImageView imageEight;

  public final AppCompatImageView appImageFourteen;

  public final ImageView imageNine;

  public final ImageView imageTen;

  public final ImageView imageEleven;

  public final ImageView imageTwelve;

  public final ImageView imageThirteen;

  public final AppCompatImageView appImageFifteen;

  public final ImageView imageFourteen;

  public final AppCompatImageView appImageSixteen;

  public final ImageView imageFifteen;

  public final ImageView imageSixteen;

  public final ImageView imageSeventeen;

  public final ImageView imageEighteen;

  public final ImageView imageNineteen;

  public final ImageView imageTwenty;

  public final ImageView imageTwentyOne;

  public final ImageView imageTwentyTwo;

  public final LinearLayout firstLinearLayout;

  public final LinearLayout secondLinearLayout;

  /**
   * player, nPlayer and playerView all hold NPlayer, but only player is filled by this
   * constructor; the other two stay null until assigned.
   */
  public final NPlayer player;

  /**
   * The only ProgressBar set here; loadingView below has the same type and is not set by this
   * constructor.
   */
  public final ProgressBar progressBar;

  /**
   * This ConstraintLayout is declared apart from layoutOne to layoutTwenty and is passed after
   * progressBar, so code that handles all the numbered layouts must include it as well.
   */
  public final ConstraintLayout layoutTwentyOne;

  public final TextView firstTextView;

  public final AppCompatImageView appImageSeventeen;

  public final AppCompatImageView appImageEighteen;

  public final TextView secondTextView;

  public final AppCompatImageView appImageNineteen;

  /**
   * A SeekBar reports user drags through its OnSeekBarChangeListener; this is the only SeekBar
   * field of the binding.
   */
  public final SeekBar seekBar;

  public final AppCompatImageView appImageTwenty;

  public final AppCompatImageView appImageTwentyOne;

  /**
   * This is the AndroidX Toolbar, not the platform one; an activity can install it as its action
   * bar with setSupportActionBar.
   */
  public final Toolbar toolbar;

  /**
   * firstRuler and secondRuler are the only ViewRunTimeRuler fields this constructor sets;
   * cloudRuler, sdRuler, timeBar and timeRuler below share the type but start null.
   */
  public final ViewRunTimeRuler firstRuler;

  public final ViewRunTimeRuler secondRuler;

  public final TextView textViewOne;

  public final TextView textViewTwo;

  public final TextView textViewThree;

  public final TextView textViewFour;

  public final TextView textViewFive;

  public final TextView textViewSix;

  public final TextView textViewSeven;

  public final TextView textViewEight;

  /**
   * An AppCompatTextView in the middle of the plain TextView run, so its parameter sits between
   * textViewEight and textViewNine.
   */
  public final AppCompatTextView titleTextView;

  public final TextView textViewNine;

  public final TextView textViewTen;

  public final TextView textViewEleven;

  public final TextView textViewTwelve;

  public final TextView textViewThirteen;

  /**
   * appTextViewOne and appTextViewTwo are AppCompatTextViews; AppCompatTextView extends TextView,
   * so both also work where a TextView is expected.
   */
  public final AppCompatTextView appTextViewOne;

  public final AppCompatTextView appTextViewTwo;

  public final TextView textViewFourteen;

  public final TextView textViewFifteen;

  public final TextView textViewSixteen;

  public final TextView textViewSeventeen;

  /**
   * firstView and secondView are typed as plain View, so only View methods are available on them
   * without a cast.
   */
  public final View firstView;

  public final View secondView;

  /**
   * The only pager among these fields; it is typed as the camera UI library's NoScrollViewPager.
   */
  public final NoScrollViewPager viewPager;

  public final ViewRocker firstRocker;

  public final ViewRocker secondRocker;

  public final ViewZoomRuler firstZoomRuler;

  public final ViewZoomRuler secondZoomRuler;


    // The names the splicing screen uses beside the ones above: another name of a view above, or a
    // view of its own. The Impl sets them after the constructor.
    public androidx.constraintlayout.widget.ConstraintLayout clLiveBottom;
    /**
     * No field in this block, clLiveBottom included, is final or touched by the constructor, so
     * each reads null from construction until some code assigns it, and any caller may reassign it
     * at any time.
     */
    public androidx.constraintlayout.widget.ConstraintLayout clLiveBottomContent;
    public androidx.constraintlayout.widget.ConstraintLayout clLivePlay;
    public androidx.constraintlayout.widget.ConstraintLayout clPlaybackRuler;
    public androidx.constraintlayout.widget.ConstraintLayout clPtz;
    public androidx.constraintlayout.widget.ConstraintLayout clSplicingLayout;
    public androidx.constraintlayout.widget.ConstraintLayout clTopBar;
    public libp.camera.ui.ruler.ViewRunTimeRuler cloudRuler;
    public libp.camera.ui.ViewLinkageImage deviceImageOne;
    /**
     * SplicingView comes from the stream activity package; this is the only field of that type
     * here.
     */
    public dormetro.iotviewapp.main.stream.activity.SplicingView splicingView;
    /**
     * Same type as the final videoView, but the two are separate references, so reassigning this
     * one leaves videoView as it was.
     */
    public talteto.iotview.com.ui.ijk.media.IjkVideoView ijkPlayer;
    /**
     * imageSignal and imageSignalFull are separate fields, as are the other name pairs ending in
     * Full below, such as ivHdSd and ivHdSdFull.
     */
    public androidx.appcompat.widget.AppCompatImageView imageSignal;
    public androidx.appcompat.widget.AppCompatImageView imageSignalFull;
    public android.widget.ImageView ivAlarm;
    public android.widget.ImageView ivDetailedOpen;
    public androidx.appcompat.widget.AppCompatImageView ivFullBack;
    public androidx.appcompat.widget.AppCompatImageView ivFullLiveMute;
    public androidx.appcompat.widget.AppCompatImageView ivFullLiveRecord;
    public androidx.appcompat.widget.AppCompatImageView ivFullLiveSnap;
    public androidx.appcompat.widget.AppCompatImageView ivFullScreen;
    public androidx.appcompat.widget.AppCompatImageView ivHdSd;
    public androidx.appcompat.widget.AppCompatImageView ivHdSdFull;
    public androidx.appcompat.widget.AppCompatImageView ivLiveMute;
    public android.widget.ImageView ivLiveRecord;
    public android.widget.ImageView ivLiveSnap;
    public androidx.appcompat.widget.AppCompatImageView ivPlayPause;
    public androidx.appcompat.widget.AppCompatImageView ivPlaybackFullScreen;
    public androidx.appcompat.widget.AppCompatImageView ivPlaybackMute;
    public android.widget.ImageView ivQuickSetting;
    public android.widget.ImageView ivRecord;
    public androidx.appcompat.widget.AppCompatImageView ivSdRecord;
    public androidx.appcompat.widget.AppCompatImageView ivSdSnap;
    public androidx.appcompat.widget.AppCompatImageView ivSetting;
    public android.widget.ImageView ivSpeak;
    public androidx.appcompat.widget.AppCompatImageView ivSpeakFull;
    public androidx.appcompat.widget.AppCompatImageView ivSplicingLiveFullSpeak;
    public android.widget.ImageView ivSplicingLiveSpeak;
    public androidx.constraintlayout.widget.ConstraintLayout layoutError;
    public androidx.constraintlayout.widget.ConstraintLayout layoutSignal;
    public android.widget.ProgressBar loadingView;
    public libp.camera.player.NPlayer nPlayer;
    public androidx.appcompat.widget.AppCompatImageView playImage;
    public androidx.constraintlayout.widget.ConstraintLayout playerContainer;
    public libp.camera.player.NPlayer playerView;
    public androidx.appcompat.widget.AppCompatImageView recordPoint;
    public libp.camera.ui.ruler.ViewRunTimeRuler sdRuler;
    public androidx.constraintlayout.widget.ConstraintLayout splicingContainer;
    public libp.camera.ui.ruler.ViewRunTimeRuler timeBar;
    public libp.camera.ui.ruler.ViewRunTimeRuler timeRuler;
    public android.widget.TextView tvBackLive;
    public androidx.appcompat.widget.AppCompatTextView tvCloudRefresh;
    public android.widget.TextView tvCurrentTime;
    public androidx.appcompat.widget.AppCompatTextView tvDate;
    /**
     * Typed AppCompatImageView despite the tv prefix, as is tvFullDefinition, so casting either to
     * TextView throws ClassCastException.
     */
    public androidx.appcompat.widget.AppCompatImageView tvDefinition;
    public android.widget.TextView tvError;
    public androidx.appcompat.widget.AppCompatTextView tvEvent;
    public androidx.appcompat.widget.AppCompatImageView tvFullDefinition;
    public android.widget.TextView tvLives;
    public android.widget.TextView tvLivesFull;
    public android.widget.TextView tvLoading;
    public android.widget.TextView tvRecordTime;
    /**
     * A Button, which extends TextView, so text methods such as setText work on it as they do on
     * the other tv fields.
     */
    public android.widget.Button tvRetry;
    public android.widget.TextView tvTip;
    public android.widget.TextView tvTotalTime;
    /**
     * From here the names start again near the beginning of the alphabet, so a name not found in
     * the run above may be further down.
     */
    public androidx.constraintlayout.widget.ConstraintLayout clFilterPanel;
    public androidx.constraintlayout.widget.ConstraintLayout clFlowManage;
    public androidx.constraintlayout.widget.ConstraintLayout clPausedLayer;
    public androidx.constraintlayout.widget.ConstraintLayout clPlayer;
    public androidx.constraintlayout.widget.ConstraintLayout clSplicingContent;
    public androidx.constraintlayout.widget.ConstraintLayout controlLayout;
    public android.widget.TextView endTipText;
    public android.view.View endTipView;
    /**
     * groupPlayback is a ConstraintLayout Group like the final group and secondGroup, so its
     * visibility is applied to each view it references.
     */
    public androidx.constraintlayout.widget.Group groupPlayback;
    public android.widget.ImageView imageExpand;
    public android.widget.ImageView imageExpandFull;
    public android.widget.ImageView ivCloseBuyFlow;
    public android.widget.ImageView ivFilterOpen;
    public android.widget.ImageView ivFullDetailedOpen;
    public android.widget.ImageView ivFullHideControls;
    public android.widget.ImageView ivFullQualityPanel;
    public android.widget.ImageView ivHideControls;
    public android.widget.ImageView ivPtzCollapse;
    public android.widget.ImageView ivQualityPanel;
    public android.widget.ImageView ivResumePlay;
    public androidx.constraintlayout.widget.ConstraintLayout layoutBottomTools;
    public androidx.constraintlayout.widget.ConstraintLayout layoutCover;
    public androidx.constraintlayout.widget.ConstraintLayout layoutExpand;
    public androidx.constraintlayout.widget.ConstraintLayout layoutExtraTools;
    public androidx.constraintlayout.widget.ConstraintLayout layoutLiveMenu;
    public androidx.constraintlayout.widget.ConstraintLayout layoutMore;
    public androidx.constraintlayout.widget.ConstraintLayout layoutOffline;
    public androidx.constraintlayout.widget.ConstraintLayout layoutSideTools;
    public androidx.constraintlayout.widget.ConstraintLayout layoutTalk;
    public androidx.constraintlayout.widget.ConstraintLayout layoutTopTools;
    public android.widget.LinearLayout llLiveTools;
    public android.view.View playbackHiddenView;
    public androidx.constraintlayout.widget.ConstraintLayout tabCloud;
    public androidx.constraintlayout.widget.ConstraintLayout tabSd;
    public android.widget.TextView tvBuyFlow;
    public android.widget.TextView tvUpgrade;
    public androidx.constraintlayout.widget.ConstraintLayout upgradeLayout;

  /**
   * Arguments are matched by position only, and many neighbours share a type: a subclass that
   * passes layoutTwo in the place of layoutOne compiles and runs, but leaves layoutOne pointing at
   * the second layout. Protected, and the class is abstract, so this runs only as the super call
   * of a subclass.
   */
  protected MasterActSplicingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button button, ViewBattery battery, ConstraintLayout layoutOne, ConstraintLayout layoutTwo,
      ConstraintLayout layoutThree, ConstraintLayout layoutFour, ConstraintLayout layoutFive,
      ConstraintLayout layoutSix, ConstraintLayout layoutSeven, ConstraintLayout layoutEight,
      ConstraintLayout layoutNine, ConstraintLayout layoutTen, ConstraintLayout layoutEleven,
      ConstraintLayout layoutTwelve, ConstraintLayout layoutThirteen,
      ConstraintLayout layoutFourteen, ConstraintLayout layoutFifteen,
      ConstraintLayout layoutSixteen, ConstraintLayout layoutSeventeen,
      ConstraintLayout layoutEighteen, ConstraintLayout layoutNineteen,
      ConstraintLayout layoutTwenty, Group group, Guideline guideline, Group secondGroup,
      IjkVideoView videoView, ImageView imageOne, ImageView imageTwo, ViewLinkageImage linkageImage,
      ImageView imageThree, AppCompatImageView appImageOne, ImageView imageFour,
      AppCompatImageView appImageTwo, ImageView imageFive, AppCompatImageView appImageThree,
      AppCompatImageView appImageFour, AppCompatImageView appImageFive,
      AppCompatImageView appImageSix, AppCompatImageView appImageSeven,
      AppCompatImageView appImageEight, AppCompatImageView appImageNine, ImageView imageSix,
      AppCompatImageView appImageTen, AppCompatImageView appImageEleven,
      AppCompatImageView appImageTwelve, ImageView imageSeven, AppCompatImageView appImageThirteen,
      ImageView imageEight, AppCompatImageView appImageFourteen, ImageView imageNine,
      ImageView imageTen, ImageView imageEleven, ImageView imageTwelve, ImageView imageThirteen,
      AppCompatImageView appImageFifteen, ImageView imageFourteen,
      AppCompatImageView appImageSixteen, ImageView imageFifteen, ImageView imageSixteen,
      ImageView imageSeventeen, ImageView imageEighteen, ImageView imageNineteen,
      ImageView imageTwenty, ImageView imageTwentyOne, ImageView imageTwentyTwo,
      LinearLayout firstLinearLayout, LinearLayout secondLinearLayout, NPlayer player,
      ProgressBar progressBar, ConstraintLayout layoutTwentyOne, TextView firstTextView,
      AppCompatImageView appImageSeventeen, AppCompatImageView appImageEighteen,
      TextView secondTextView, AppCompatImageView appImageNineteen, SeekBar seekBar,
      AppCompatImageView appImageTwenty, AppCompatImageView appImageTwentyOne, Toolbar toolbar,
      ViewRunTimeRuler firstRuler, ViewRunTimeRuler secondRuler, TextView textViewOne,
      TextView textViewTwo, TextView textViewThree, TextView textViewFour, TextView textViewFive,
      TextView textViewSix, TextView textViewSeven, TextView textViewEight,
      AppCompatTextView titleTextView, TextView textViewNine, TextView textViewTen,
      TextView textViewEleven, TextView textViewTwelve, TextView textViewThirteen,
      AppCompatTextView appTextViewOne, AppCompatTextView appTextViewTwo, TextView textViewFourteen,
      TextView textViewFifteen, TextView textViewSixteen, TextView textViewSeventeen, View firstView,
      View secondView, NoScrollViewPager viewPager, ViewRocker firstRocker, ViewRocker secondRocker,
      ViewZoomRuler firstZoomRuler, ViewZoomRuler secondZoomRuler) {
    // The ViewDataBinding constructor must come first; _localFieldCount sizes the table of
    // observed fields the base class tracks, and the other bindings in this package pass 0 for it.
    super(_bindingComponent, _root, _localFieldCount);
    // Each argument is stored as given, with no null check, so a view the subclass could not find
    // leaves its field null.
    this.button = button;
    this.battery = battery;
    this.layoutOne = layoutOne;
    this.layoutTwo = layoutTwo;
    this.layoutThree = layoutThree;
    this.layoutFour = layoutFour;
    this.layoutFive = layoutFive;
    this.layoutSix = layoutSix;
    this.layoutSeven = layoutSeven;
    this.layoutEight = layoutEight;
    this.layoutNine = layoutNine;
    this.layoutTen = layoutTen;
    this.layoutEleven = layoutEleven;
    this.layoutTwelve = layoutTwelve;
    this.layoutThirteen = layoutThirteen;
    this.layoutFourteen = layoutFourteen;
    this.layoutFifteen = layoutFifteen;
    this.layoutSixteen = layoutSixteen;
    this.layoutSeventeen = layoutSeventeen;
    this.layoutEighteen = layoutEighteen;
    this.layoutNineteen = layoutNineteen;
    this.layoutTwenty = layoutTwenty;
    // The Group arguments are stored like the layouts; this constructor makes no view visible or
    // hidden.
    this.group = group;
    this.guideline = guideline;
    this.secondGroup = secondGroup;
    this.videoView = videoView;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.linkageImage = linkageImage;
    this.imageThree = imageThree;
    this.appImageOne = appImageOne;
    this.imageFour = imageFour;
    this.appImageTwo = appImageTwo;
    this.imageFive = imageFive;
    this.appImageThree = appImageThree;
    this.appImageFour = appImageFour;
    this.appImageFive = appImageFive;
    this.appImageSix = appImageSix;
    this.appImageSeven = appImageSeven;
    this.appImageEight = appImageEight;
    this.appImageNine = appImageNine;
    this.imageSix = imageSix;
    this.appImageTen = appImageTen;
    this.appImageEleven = appImageEleven;
    this.appImageTwelve = appImageTwelve;
    this.imageSeven = imageSeven;
    this.appImageThirteen = appImageThirteen;
    this.imageEight = imageEight;
    this.appImageFourteen = appImageFourteen;
    this.imageNine = imageNine;
    this.imageTen = imageTen;
    this.imageEleven = imageEleven;
    this.imageTwelve = imageTwelve;
    this.imageThirteen = imageThirteen;
    this.appImageFifteen = appImageFifteen;
    this.imageFourteen = imageFourteen;
    this.appImageSixteen = appImageSixteen;
    this.imageFifteen = imageFifteen;
    this.imageSixteen = imageSixteen;
    this.imageSeventeen = imageSeventeen;
    this.imageEighteen = imageEighteen;
    this.imageNineteen = imageNineteen;
    this.imageTwenty = imageTwenty;
    this.imageTwentyOne = imageTwentyOne;
    this.imageTwentyTwo = imageTwentyTwo;
    this.firstLinearLayout = firstLinearLayout;
    this.secondLinearLayout = secondLinearLayout;
    this.player = player;
    this.progressBar = progressBar;
    // Assigned here, apart from the other layouts, to match its place after progressBar in the
    // parameter list.
    this.layoutTwentyOne = layoutTwentyOne;
    this.firstTextView = firstTextView;
    this.appImageSeventeen = appImageSeventeen;
    this.appImageEighteen = appImageEighteen;
    this.secondTextView = secondTextView;
    this.appImageNineteen = appImageNineteen;
    this.seekBar = seekBar;
    this.appImageTwenty = appImageTwenty;
    this.appImageTwentyOne = appImageTwentyOne;
    this.toolbar = toolbar;
    this.firstRuler = firstRuler;
    this.secondRuler = secondRuler;
    this.textViewOne = textViewOne;
    this.textViewTwo = textViewTwo;
    this.textViewThree = textViewThree;
    this.textViewFour = textViewFour;
    this.textViewFive = textViewFive;
    this.textViewSix = textViewSix;
    this.textViewSeven = textViewSeven;
    this.textViewEight = textViewEight;
    this.titleTextView = titleTextView;
    this.textViewNine = textViewNine;
    this.textViewTen = textViewTen;
    this.textViewEleven = textViewEleven;
    this.textViewTwelve = textViewTwelve;
    this.textViewThirteen = textViewThirteen;
    this.appTextViewOne = appTextViewOne;
    this.appTextViewTwo = appTextViewTwo;
    this.textViewFourteen = textViewFourteen;
    this.textViewFifteen = textViewFifteen;
    this.textViewSixteen = textViewSixteen;
    this.textViewSeventeen = textViewSeventeen;
    this.firstView = firstView;
    this.secondView = secondView;
    this.viewPager = viewPager;
    this.firstRocker = firstRocker;
    this.secondRocker = secondRocker;
    this.firstZoomRuler = firstZoomRuler;
    // This is the last assignment; a subclass constructor body that follows its super call can
    // already read every final field, since all are set by this point.
    this.secondZoomRuler = secondZoomRuler;
  }
}
