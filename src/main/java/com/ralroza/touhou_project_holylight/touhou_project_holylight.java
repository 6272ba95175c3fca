/*
 * Runs a single-boss bullet-dodging game on AndEngine. An intro and a menu scene lead to a main
 * scene where the player drags Cirno while Marisa fires patterns of pooled star sprites and Cirno
 * fires upward on its own. Start-up runs onCreateEngineOptions, onCreateResources and then
 * onCreateScene, which hands loadOtherTexture and creatOpenScene to an AsyncTaskLoader. The
 * start-game item later builds the main scene with creatMainScene, and the last intro star to land
 * calls ai() and starts CironBullet. Bullets are claimed from fixed arrays through the re flag and
 * freed by Starsprite.onManagedUpdate once off-screen, and the same per-frame checks drive grazes,
 * CirnoHit and MarisaHit. Game state lives in static fields shared by the UI thread, the engine
 * update thread, two executors and Timer threads, and the MarisaAlive, CirnoAlive and GameIsRuning
 * flags start and stop the looping tasks.
 */
package com.ralroza.touhou_project_holylight;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.os.Vibrator;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.FadeInModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.RotationByModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.CircleOutlineParticleEmitter;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.initializer.AlphaParticleInitializer;
import org.andengine.entity.particle.initializer.RotationParticleInitializer;
import org.andengine.entity.particle.initializer.VelocityParticleInitializer;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.particle.modifier.RotationParticleModifier;
import org.andengine.entity.particle.modifier.ScaleParticleModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.util.FPSCounter;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.modifier.IModifier;

/**
 * The activity owns every scene, asset, dialog and pool. Much of its state is static, which lets
 * the static nested Kirisame_Marisa read mEmitter and circle.
 */
public class touhou_project_holylight extends SimpleBaseGameActivity {

	/**
	 * Set from the display's pixel size by get_width_height before the camera is built; every
	 * layout coordinate below is a fraction of, or an offset from, these two values.
	 */
	private static int CAMERA_WIDTH;
	private static int CAMERA_HEIGHT;

	// ===========================================================
	// Fields
	// ===========================================================

	private SmoothCamera camera;

	/**
	 * Cirno's x as clamped in the previous frame; MainActor compares the new x with it to pick the
	 * left, still or right tile.
	 */
	public static float LastPositionX = 0;
	/**
	 * The four attack patterns. ai() builds them and queues all four on the single-thread pool1,
	 * so one pattern runs per Marisa life.
	 */
	public static Thread AiThread0, AiThread1, AiThread2, AiThread3;
	/**
	 * Dispatcher that queues the patterns. It stays null until ai() runs, and onResume treats a
	 * non-null value as the sign that the fight has begun.
	 */
	public static Thread AiThread;
	/**
	 * Cirno's firing loop, built in creatMainScene and first submitted by the last intro star to
	 * land; onResume submits it again after a pause.
	 */
	public static Thread CironBullet;

	/**
	 * Cleared by MarisaHit and by onPause and set again by the revive tasks and onResume. While it
	 * is false, pattern loops end or wait and AddStarsprite launches nothing.
	 */
	public static boolean MarisaAlive;
	/**
	 * While false, CironBullet stops firing and the recycle reward and spell trigger are withheld;
	 * CirnoHit clears it and a continue sets it again.
	 */
	public static volatile boolean CirnoAlive;
	/**
	 * Outer condition of CironBullet and of the pattern wait loops; onPause is the one place that
	 * clears it, and onResume sets it.
	 */
	public static boolean GameIsRuning;
	/**
	 * Charge for the spell, kept between 0 and 100 in steps of 5: grazes and the recycle reward
	 * add 5 only while it is below 100, and a recognised gesture puts it back to 0.
	 */
	public static int SkillPoint;
	public static int Score;
	/**
	 * Continues taken. CirnoHit offers the continue dialog while this is at most 3, so four
	 * continues are possible and the fifth defeat is final.
	 */
	public static int ContinueCount;
	/**
	 * Hits taken in the current life; the third downs Cirno, and a continue resets it to 0.
	 */
	public static int CirnoHitCount;
	/**
	 * Five-thread pool for the dispatcher, CironBullet, the game-start sequence and the short
	 * delay and revive tasks. onPause shuts it down and onResume makes a new one, since a
	 * shut-down executor accepts no more work.
	 */
	public static ExecutorService pool;
	/**
	 * Single-thread executor, so the queued patterns run strictly one after another.
	 */
	public static ExecutorService pool1;
	/**
	 * Marisa's defeats so far. MarisaHit uses the values 1 to 4 to pick the cut-in, and the fourth
	 * ends the game with a win.
	 */
	public static int MarisaDeathCount;
	/**
	 * Marisa's health as a fraction, 1 when full. Each of Cirno's hits takes 0.01 and the spell
	 * halves it. The value is drawn as MarisaLine's x scale, and dropping below 0 calls MarisaHit.
	 */
	public static float MarisaBlood;

	public static Scene OpenScene, MainScene, OpenScene_f;
	public static MainActor Cirno;
	public static Sprite Marisa;
	public static Sprite CirnoOpen, CirnoOpen1, Gril, skillhex;
	public static Sprite SnowSprite, Start,
			TouHouProjectSprite, PoweredBySprite, Marisas0Sprite,
			Marisas1Sprite, Marisas2Sprite, Marisas3Sprite,mHelloText;
	public static Circle circle;
	public static Sprite Cirno_p;
	private Text skillpoint, score;
	private Text BGMText, BGMTextOpen,FPSText;
	public static MarisaBloodLine MarisaLine;

	/**
	 * Gate for the menu items. Releasing an item clears it, and the dialog buttons and cancel
	 * listeners set it again, so a second item can't react while a dialog is up.
	 */
	public static boolean MenueClickAble;

	/**
	 * Registered on the engine when the intro switches to OpenScene; the main scene's timer reads
	 * its rate into FPSText.
	 */
	private FPSCounter fpsCounter = new FPSCounter();
	
	/**
	 * Buzzes for 50 ms on each hit Cirno takes.
	 */
	private Vibrator vibrator;

	private StartGameText startgametext;
	private TipsText tipstext;
	private AboutText abouttext;
	private ExitText exittext;

	/**
	 * aix and aiy hold Marisa's next move offset. Each is written at the top of a pattern cycle
	 * and read when the MoveModifier is built at the cycle's end.
	 */
	public static int aii, aix, aiy;
	/**
	 * Drawn once per process as 0 to 3, since the int cast of a value below 4 truncates down; it
	 * picks one of the four pattern orders in ai().
	 */
	public static int aik = (int) (Math.random() * 4);

	public static float dragOffsetX = 0;
	public static float dragOffsetY = 0;

	/**
	 * Counts freed enemy bullets. Reaching 50 while SkillPoint is below 100 and Cirno is alive
	 * pays 5 charge and 1 point and starts the count again.
	 */
	public static int CandanRewardTemp;
	public static final int MAX_Star = 150;
	/**
	 * Enemy bullet pool, filled in creatMainScene with kind-0 sprites that collide with Cirno;
	 * AddStarsprite claims slots from it.
	 */
	public static Starsprite danmu[] = new Starsprite[MAX_Star];
	public static final int MAX_SnowStar = 30;
	/**
	 * Cirno's shot pool, filled with kind-1 sprites that collide with Marisa; CironBulletPa claims
	 * up to three slots per volley.
	 */
	public static Starsprite danmuc[] = new Starsprite[MAX_SnowStar];
	public static final int MAX_Tali = 16;
	/**
	 * Slots for AddStarspriteT, which skips any null entry.
	 */
	public static Starsprite danmut[] = new Starsprite[MAX_Tali];

	private SpriteBackground Open_background, Main_background;
	private RectangleParticleEmitter SnowEmitter;

	/**
	 * Static so that Kirisame_Marisa, a static nested class, can move it to follow Marisa.
	 * MarisaHit's first revival aims its stars at its centre minus (20, 32).
	 */
	private static CircleOutlineParticleEmitter mEmitter;
	private CircleOutlineParticleEmitter mSkillEmitter;

	private SpriteParticleSystem SnowParticleSystem, mParticleSystem,
			mSkillParticleSystem;

	private TiledTextureRegion mFaceTextureRegion,
			mStarSkillsRegion,TouHouProject, PoweredBy, mFacepTextureRegion,
			mBaseRegion, mSnowRegion, mMarisaRegion, mStarRegion,
			mMarisas0Region, mMarisas1Region, mMarisas2Region, mMarisas3Region,
			mParticleRegion, mParticleRegionSnow, mSnowRegion_32, mStartRegion,
			mGirlRegion, mCirnoOpenRegion, mBlood0Region, mBlood1Region,
			mBlood2Region, mBlood3Region, mMainBackgroundRegion,
			mOpenBackgroundRegion, mHelloTextRegion;
	private Sprite Blood0, Blood1, Blood2, Blood3;
	/**
	 * Fixed seeds make the x and y move offsets follow the same sequence on every launch.
	 */
	final Random random0 = new Random(234);
	final Random random1 = new Random(432);
	/**
	 * Shared Timer for the delayed after-behaviours of kinds 2, 4 and 6. Its tasks run on the
	 * timer's single thread and call AddStarsprite from there.
	 */
	private Timer timer = new Timer();
	private Font PointFont, BGMTextFont, BGMTextOpenFont ,MenuFont;

	private Music MainMusic, OpenMusic;
	private static Sound OpenSound0;
	private static Sound Shoutsound0, Shoutsound1, Shoutsound2, Shoutsound3;
	private static Sound ClickSound;

	private GestureOverlayView gestureView;
	private GestureLibrary mLibrary;
	/**
	 * Built on the UI thread in loadOtherTexture and shown later from the menu items, Cirno's
	 * touch handler, CirnoHit and MarisaHit.
	 */
	private AlertDialog Tipsf, Aboutf, Endf, Callf, GameOverAskf;

	private TextView TipsTextView, AboutTextView;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public EngineOptions onCreateEngineOptions() {
		// Reads the screen size first because the camera and the resolution policy both take it.
		// The rest of the method puts every static game value back to its starting state, since
		// static fields outlive an activity instance while the process lives.
		get_width_height();
		// A 1280 x 720 display gives a camera covering exactly those pixels; 10, 10 and 5 are the
		// camera's maximum x speed, y speed and zoom change rate.
		this.camera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,
				10.0f, 10.0f, 5.0f);
		EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE_SENSOR, new RatioResolutionPolicy(
						CAMERA_WIDTH, CAMERA_HEIGHT), this.camera);
		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		// Single touch only, so the drag handler in creatMainScene sees one pointer.
		engineOptions.getTouchOptions().setNeedsMultiTouch(false);
		MarisaAlive = true;
		CirnoAlive = true;
		GameIsRuning = true;
		MarisaBlood = 1;
		MarisaDeathCount = 0;
		SkillPoint = 0;
		CandanRewardTemp = 0;
		Score = 0;
		ContinueCount = 0;
		CirnoHitCount = 0;
		// Null marks that no fight has begun, which onResume checks before it resubmits tasks.
		AiThread = null;
		MenueClickAble = true;
		vibrator = (Vibrator)this.getSystemService(VIBRATOR_SERVICE);  
		return engineOptions;
	}

	/**
	 * Loads only what the title sequence needs; the other assets follow in loadOtherTexture.
	 * Errors are printed and swallowed, so a failed asset leaves its region or font null.
	 */
	@Override
	public void onCreateResources() {
		try {
			this.loadingTexture();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a bare scene holding the title sprite at once and builds the rest in the background.
	 * Two chained scale animations cover the load. The title grows for 5 s while the intro music
	 * starts and then attaches the powered-by sprite. That sprite's own 3 s growth hides the title
	 * and, when done, switches to OpenScene. The switch needs loadOtherTexture to have created
	 * OpenScene within those 8 s.
	 */
	@Override
	public Scene onCreateScene() {

		// Posted to the UI thread. AsyncTaskLoader then runs workToDo, which loads the remaining
		// assets, and onComplete, which adds the open-scene sprites and the BGM caption.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IAsyncCallback callback = new IAsyncCallback() {

					@Override
					public void workToDo() {
						try {
							touhou_project_holylight.this.loadOtherTexture();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onComplete() {
						touhou_project_holylight.this.creatOpenScene();
					}
				};

				new AsyncTaskLoader().execute(callback);
			}
		});

		// Placed at a fifth of the camera, (256, 144) on 1280 x 720, and drawn at 250 x 52.
		TouHouProjectSprite = new Sprite(CAMERA_WIDTH / 5, CAMERA_HEIGHT / 5,
				250f, 52f, TouHouProject, this.getVertexBufferObjectManager());

		// At two fifths across and three fifths down, (512, 432) on 1280 x 720.
		PoweredBySprite = new Sprite(CAMERA_WIDTH * 2 / 5, CAMERA_HEIGHT * 3
				/ 5, 250f, 52f, PoweredBy, this.getVertexBufferObjectManager());

		// Grows from 1x to 2x over 3 s. This modifier only starts once the title's finish listener
		// attaches the sprite to the scene.
		PoweredBySprite.registerEntityModifier(new ScaleModifier(3f, 1f, 2f,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {
						TouHouProjectSprite.setVisible(false);
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier,
							IEntity pItem) {
						// Emitter centred on the camera and as large as it, so flakes spawn
						// anywhere on screen. creatMainScene reuses it, so it has to exist before
						// the game starts.
						SnowEmitter = new RectangleParticleEmitter(CAMERA_WIDTH / 2,
								CAMERA_HEIGHT / 2, CAMERA_WIDTH,
								CAMERA_HEIGHT);
						
						// At most 15 flakes live at once.
						SnowParticleSystem = new SpriteParticleSystem(
								CAMERA_WIDTH / 2, 31f, SnowEmitter, 10f, 5f,
								15, mSnowRegion,
								touhou_project_holylight.this.getVertexBufferObjectManager());
						SnowParticleSystem
								.addParticleInitializer(new AlphaParticleInitializer<Sprite>(0f));
						// x speed -2 to 2 and y speed -20 to -10 px/s; y grows downward in this
						// scene, so the flakes drift slowly up.
						SnowParticleSystem.addParticleInitializer(new VelocityParticleInitializer<Sprite>(
								-2, 2, -20, -10));
						SnowParticleSystem.addParticleInitializer(new RotationParticleInitializer<Sprite>(
								0.0f, 360.0f));
						// Each flake expires after 3 s.
						SnowParticleSystem
								.addParticleInitializer(new ExpireParticleInitializer<Sprite>(
										3));

						// The scale runs from 1 to 1.5 over 5 s, so a 3 s flake ends near 1.3. The
						// fade-in covers the first second and the fade-out 2 to 3 s, and the
						// rotation reaches 270 degrees at expiry.
						SnowParticleSystem
								.addParticleModifier(new ScaleParticleModifier<Sprite>(
										0, 5, 1.0f, 1.5f));
						SnowParticleSystem
								.addParticleModifier(new AlphaParticleModifier<Sprite>(
										0, 1, 0f, 1.0f));
						SnowParticleSystem
								.addParticleModifier(new AlphaParticleModifier<Sprite>(
										2, 3, 1.0f, 0f));
						SnowParticleSystem
								.addParticleModifier(new RotationParticleModifier<Sprite>(
										0.0f, 3.0f, 0.0f, 270.0f));
						// Switches from the title scene to the menu scene and starts the FPS
						// counter; the flakes are attached after the switch.
						touhou_project_holylight.this.mEngine.setScene(OpenScene);
						touhou_project_holylight.this.mEngine
								.registerUpdateHandler(fpsCounter);
						
						OpenScene.attachChild(SnowParticleSystem);
					}
				}));

		// Grows from 1x to 2x over 5 s. The start plays the looping intro music, and the finish
		// attaches the powered-by sprite, which sets off that sprite's 3 s animation.
		TouHouProjectSprite.registerEntityModifier(new ScaleModifier(5f, 1f,
				2f, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {
						OpenMusic.play();
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier,
							IEntity pItem) {
						OpenScene_f.attachChild(PoweredBySprite);
					}
				}));

		// Built after the modifiers are registered; at first its only child is the title.
		OpenScene_f = new Scene();
		OpenScene_f.attachChild(TouHouProjectSprite);
		return OpenScene_f;
	}

	/**
	 * Clearing the three flags ends the pattern loops, CironBullet and new spawns. shutdownNow
	 * interrupts sleeping tasks, whose catch blocks print the interruption and fall through to the
	 * flag checks, which then end them.
	 */
	@Override
	public void onPause() {
		MarisaAlive = false;
		CirnoAlive = false;
		GameIsRuning = false;
		if (pool != null) {
			pool.shutdownNow();
		}	
		if (pool1 != null) {
			pool1.shutdownNow();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		MarisaAlive = true;
		CirnoAlive = true;
		GameIsRuning = true;
		pool = Executors.newFixedThreadPool(5);
		pool1 = Executors.newSingleThreadExecutor();
		// Pause ended Marisa's patterns and Cirno's fire. Once the fight has begun, they start again
		// here, each side alive only if it was up when the game paused.
		if (AiThread != null) {
			MarisaAlive = Marisa.isVisible();
			CirnoAlive = Cirno.isVisible();
			// The dispatcher queues all four patterns again in the aik order, so the fight
			// restarts from the first pattern of that order, not from the one that was running.
			pool.submit(AiThread);
			pool.submit(CironBullet);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The shared timer's thread would outlive the activity.
		timer.cancel();
		super.onDestroy();
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void loadingTexture() throws IllegalStateException, IOException {

		// Packs the intro assets into three atlases and sets up four fonts. Regions sit at fixed x
		// offsets, so each asset has to fit before the next offset: the 8-tile star strip at 1368
		// has 160 px before the skill strip at 1528, or 20 px per tile. load() uploads an atlas
		// once all its regions are placed.
		BitmapTextureAtlas mTextureBg = new BitmapTextureAtlas(
				this.getTextureManager(), 2048, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Two backgrounds side by side, at x 0 and x 1024, each up to 1024 x 512.
		this.mOpenBackgroundRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mTextureBg, this, "Open_background.jpg",
						0, 0, 1, 1);
		this.mMainBackgroundRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mTextureBg, this,
						"Main_background0.jpg", 1024, 0, 1, 1);

		mTextureBg.load();

		BitmapTextureAtlas mCirnoOpen = new BitmapTextureAtlas(
				this.getTextureManager(), 2048, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCirnoOpenRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mCirnoOpen, this, "CirnoOpen.png", 0, 0,
						1, 1);
		this.mParticleRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mCirnoOpen, this, "particle_point.png",
						300, 0, 1, 1);
		this.mSnowRegion_32 = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mCirnoOpen, this, "snow_32.png", 310, 0,
						1, 1);
		this.TouHouProject = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mCirnoOpen, this, "TouHouProject.png",
						368, 0, 1, 1);
		this.PoweredBy = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mCirnoOpen, this, "PoweredBy.png", 618,
						0, 1, 1);
		this.mStartRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mCirnoOpen, this, "start.png", 868, 0, 1,
						1);
		this.mGirlRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mCirnoOpen, this, "Gril.png", 1118, 0, 1,
						1);
		this.mStarRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mCirnoOpen, this,
						"StarBulletCircle.png", 1368, 0, 8, 1);
		this.mStarSkillsRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mCirnoOpen, this,
						"StarSkills.png", 1528, 0, 8, 1);
		// Four health images placed 64 px apart along the top row.
		this.mBlood0Region = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mCirnoOpen, this, "blood0.png",
						1784, 0, 1, 1);
		this.mBlood1Region = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mCirnoOpen, this, "blood1.png",
						1848, 0, 1, 1);
		this.mBlood2Region = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mCirnoOpen, this, "blood2.png",
						1912, 0, 1, 1);
		this.mBlood3Region = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mCirnoOpen, this, "blood3.png",
						1976, 0, 1, 1);
		// On its own row at y 502, which leaves it 10 px of the atlas's 512 px height.
		this.mParticleRegionSnow = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mCirnoOpen, this, "snow_10.png", 0, 502,
						1, 1);

		mCirnoOpen.load();

		BitmapTextureAtlas mCirnoOpen0 = new BitmapTextureAtlas(
				this.getTextureManager(), 512, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mHelloTextRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mCirnoOpen0, this,
				"TouHouProjectT.png", 0, 0, 1, 1);

		mCirnoOpen0.load();

		// Four fonts from one font file: 32 px white for the HUD, 16 px white for the BGM and FPS
		// captions, 20 px black for the menu-scene caption and 32 px black for the menu items.
		this.PointFont = FontFactory.createFromAsset(this.getFontManager(),
				this.getTextureManager(), 256, 256,
				TextureOptions.BILINEAR, this.getAssets(), "Font.ttc", 32, true,
				Color.WHITE);
		this.BGMTextFont = FontFactory.createFromAsset(this.getFontManager(),
				this.getTextureManager(), 256, 256,
				TextureOptions.BILINEAR, this.getAssets(), "Font.ttc", 16, true,
				Color.WHITE);
		this.BGMTextOpenFont = FontFactory
				.createFromAsset(this.getFontManager(), this.getTextureManager(),
						256, 256, TextureOptions.BILINEAR, this
								.getAssets(), "Font.ttc", 20, true,
						Color.BLACK);
		this.MenuFont = FontFactory
				.createFromAsset(this.getFontManager(), this.getTextureManager(),
						256, 256, TextureOptions.BILINEAR, this
								.getAssets(), "Font.ttc", 32, true,
						Color.BLACK);

		this.OpenMusic = MusicFactory.createMusicFromAsset(
				this.mEngine.getMusicManager(), this, "op2.ogg");

		// Looping; the title modifier starts it, and StartGameText stops it when the main scene
		// takes over.
		OpenMusic.setLooping(true);
		
		
		// The fonts have to be loaded before any Text is built with them.
		PointFont.load();
		BGMTextFont.load();
		this.BGMTextOpenFont.load();
		this.MenuFont.load();
	}

	/**
	 * Loads the rest of the assets, builds OpenScene and MainScene, the menu items, the dialogs
	 * and the gesture overlay, and starts the menu title's drop-in. It runs inside
	 * AsyncTaskLoader's workToDo, and its dialog block is posted to the UI thread.
	 */
	public void loadOtherTexture() throws IllegalStateException, IOException {

		// One 1024 x 1024 atlas split into four 512 x 512 quadrants, one per defeat cut-in.
		BitmapTextureAtlas mMarisasTexture = new BitmapTextureAtlas(
				this.getTextureManager(), 1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mMarisas0Region = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mMarisasTexture, this, "Marisa0.png", 0,
						0, 1, 1);
		this.mMarisas1Region = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mMarisasTexture, this, "Marisa1.png", 512,
						0, 1, 1);
		this.mMarisas2Region = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mMarisasTexture, this, "Marisa2.png", 0,
						512, 1, 1);
		this.mMarisas3Region = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mMarisasTexture, this, "Marisa3.png", 512,
						512, 1, 1);
		mMarisasTexture.load();

		// Gestures are read from a raw resource; load() has to finish before recognize is called
		// in the overlay listener.
		this.mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
		this.mLibrary.load();

		// Backgrounds stretched over the full camera.
		this.Open_background = new SpriteBackground(new Sprite(0, 0,
				CAMERA_WIDTH, CAMERA_HEIGHT, mOpenBackgroundRegion,
				this.getVertexBufferObjectManager()));
		this.Main_background = new SpriteBackground(new Sprite(0, 0,
				CAMERA_WIDTH, CAMERA_HEIGHT, mMainBackgroundRegion,
				this.getVertexBufferObjectManager()));

		this.MainMusic = MusicFactory.createMusicFromAsset(
				this.mEngine.getMusicManager(), this, "main.ogg");
		MainMusic.setLooping(true);

		// Sound effects. Shoutsound0 plays on each bullet launch and Shoutsound1 after pattern
		// volleys.
		OpenSound0 = SoundFactory.createSoundFromAsset(this.mEngine
				.getSoundManager(), this, "OpenSound0.ogg");

		Shoutsound0 = SoundFactory.createSoundFromAsset(this.mEngine
				.getSoundManager(), this, "ShoutSound0.ogg");

		Shoutsound1 = SoundFactory.createSoundFromAsset(this.mEngine
				.getSoundManager(), this, "ShoutSound1.ogg");

		Shoutsound2 = SoundFactory.createSoundFromAsset(this.mEngine
				.getSoundManager(), this, "ShoutSound2.ogg");

		Shoutsound3 = SoundFactory.createSoundFromAsset(this.mEngine
				.getSoundManager(), this, "ShoutSound3.ogg");

		ClickSound = SoundFactory.createSoundFromAsset(this.mEngine
				.getSoundManager(), this, "click.ogg");

		// Small 512 x 128 atlas for the in-game sprites; the three-tile Cirno strip at x 300 has
		// 212 px before the edge.
		BitmapTextureAtlas mTexture = new BitmapTextureAtlas(this
				.getTextureManager(), 512, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mTexture, this,
						"face_circle_tiled.png", 300, 0, 3, 1);
		this.mFacepTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mTexture, this, "face_circle_tiled_p.png",
						278, 0, 1, 1);
		this.mSnowRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mTexture, this, "snow.png", 51, 0, 1, 1);
		this.mMarisaRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mTexture, this, "Marisa.png", 115, 0, 1,
						1);
		this.mBaseRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mTexture, this,
						"onscreen_control_base.png", 150, 0, 1, 1);
		mTexture.load();

		// Defeat cut-ins, attached hidden in creatMainScene and shown one per defeat by MarisaHit.
		Marisas0Sprite = new Sprite(0, 0, mMarisas0Region,
				this.getVertexBufferObjectManager());
		Marisas1Sprite = new Sprite(0, 0, mMarisas1Region,
				this.getVertexBufferObjectManager());
		Marisas2Sprite = new Sprite(0, 0, mMarisas2Region,
				this.getVertexBufferObjectManager());
		Marisas3Sprite = new Sprite(0, 0, mMarisas3Region,
				this.getVertexBufferObjectManager());

		// Both scenes exist from here on. The intro's finish listener switches to OpenScene, and
		// creatMainScene fills MainScene.
		OpenScene = new Scene();
		OpenScene.setBackground(this.Open_background);
		MainScene = new Scene();
		MainScene.setBackground(this.Main_background);
		
		
		
		// Starts 100 px above the screen; the path below drops it to a fifth of the height.
		mHelloText = new Sprite(CAMERA_WIDTH/5 + 50, -100, 450f, 91.5f, this.mHelloTextRegion,
				this.getVertexBufferObjectManager());
		// Two copies of the same 300 x 480 art, both off-screen: CirnoOpen slides in when the game
		// starts, and CirnoOpen1 on each spell.
		CirnoOpen = new Sprite(-300f, -480f, 300f, 480f, this.mCirnoOpenRegion,
				this.getVertexBufferObjectManager());
		CirnoOpen1 = new Sprite(-300f, -480f, 300f, 480f, this.mCirnoOpenRegion,
				this.getVertexBufferObjectManager());

		// Menu items stacked 60 px apart below two fifths of the height: x 512 and y 348, 408, 468
		// and 528 on 1280 x 720. Each Text's capacity is its own label's length.
		this.startgametext = new StartGameText(CAMERA_WIDTH * 2 / 5,
				CAMERA_HEIGHT * 2 / 5 + 60, this.MenuFont, "開始遊戲",
				"開始遊戲".length(), this.getVertexBufferObjectManager());

		this.tipstext = new TipsText(CAMERA_WIDTH * 2 / 5, CAMERA_HEIGHT * 2 / 5
				+ 120, this.MenuFont, "遊戲說明", "遊戲說明".length(),
				this.getVertexBufferObjectManager());

		this.abouttext = new AboutText(CAMERA_WIDTH * 2 / 5,
				CAMERA_HEIGHT * 2 / 5 + 180, this.MenuFont, "關於遊戲", "關於遊戲"
						.length(), this.getVertexBufferObjectManager());

		this.exittext = new ExitText(CAMERA_WIDTH * 2 / 5, CAMERA_HEIGHT * 2
				/ 5 + 240, this.MenuFont, "退出", "退出".length(),
				this.getVertexBufferObjectManager());

		// Android views and dialogs are built on the UI thread, so this block is posted there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				TipsTextView = new TextView(touhou_project_holylight.this);
				TipsTextView.setText(R.string.Tips); 
				// Scrolling lets long help text fit in the dialog.
				TipsTextView.setMovementMethod(ScrollingMovementMethod
						.getInstance());
				TipsTextView.setTextColor(Color.WHITE);
				Tipsf = new AlertDialog.Builder(touhou_project_holylight.this)
						.setTitle("操作說明")
						.setView(TipsTextView)
						.setPositiveButton("知道了",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// Confirm and cancel both re-open the menu; without them
										// the menu would stay locked after one tap.
										touhou_project_holylight.MenueClickAble = true;
									}
								}).create();
				Tipsf.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						touhou_project_holylight.MenueClickAble = true;
					}
				});

				AboutTextView = new TextView(touhou_project_holylight.this);
				AboutTextView.setText(R.string.About); 
				AboutTextView.setMovementMethod(ScrollingMovementMethod
						.getInstance());
				AboutTextView.setTextColor(Color.WHITE);
				// Turns web addresses in the about text into tappable links.
				Linkify.addLinks(AboutTextView, Linkify.WEB_URLS);
				Aboutf = new AlertDialog.Builder(touhou_project_holylight.this)
						.setTitle("關於遊戲")
						.setView(AboutTextView)
						.setPositiveButton("知道了",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										touhou_project_holylight.MenueClickAble = true;
									}
								}).create();
				Aboutf.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						touhou_project_holylight.MenueClickAble = true;
					}
				});

				// Final dialog for both win and loss. Its button and its cancel both call onPause
				// to stop the loops and pools, then close the activity.
				Endf = new AlertDialog.Builder(touhou_project_holylight.this)
						.setTitle("あたいってば最强ね！")
						.setPositiveButton("終了",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										onPause();
										finish();
									}
								}).create();
				Endf.setOnCancelListener(new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
						onPause();
						finish();
					}
				});

				// Continue offer shown after Cirno's third hit.
				GameOverAskf = new AlertDialog.Builder(
						touhou_project_holylight.this)
						.setTitle("滿身瘡痍")
						.setMessage("是否再次挑戰?")
						.setPositiveButton("繼續",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										// Acts only in the downed state CirnoHit leaves, where
										// Blood0 is the visible image. It restores the full-health
										// image, counts the continue, resets the hits and shows
										// Cirno. Setting CirnoAlive lets CironBullet, which keeps
										// looping on GameIsRuning, fire again.
										if (Blood0.isVisible()) {
											Blood0.setVisible(false);
											Blood3.setVisible(true);
											CirnoAlive = true;
											ContinueCount++;
											CirnoHitCount = 0;
											
											if (!Cirno.isVisible()) {
												Cirno.setVisible(true);
											}
											// Enemy bullets in flight are hidden but stay claimed
											// until they leave the screen. Hidden ones can't hit
											// or be grazed, since both checks need visibility.
											for (int i = 0; i < MAX_Star; i++) {
												if (!danmu[i].IsRe() && danmu[i].isVisible()) {
													danmu[i].setVisible(false);
												}
											}
										}
									}
								})
						.setNegativeButton("放棄",
								new DialogInterface.OnClickListener() {

									// Giving up, or cancelling the dialog below, shows the loss
									// with the score.
									public void onClick(DialogInterface dialog,
											int which) {
										Endf.setMessage("失敗\n最終得分:" + Score);
										Endf.show();
									}
								}).create();
				GameOverAskf
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							public void onCancel(DialogInterface dialog) {
								Endf.setMessage("失敗\n最終得分:" + Score);
								Endf.show();
							}
						});

				// Single-stroke overlay of at least half the width and three quarters of the
				// height, drawn in opaque blue (ARGB 0xFF0000FF).
				gestureView = new GestureOverlayView(
						touhou_project_holylight.this);
				gestureView.setMinimumHeight(CAMERA_HEIGHT * 3 / 4);
				gestureView.setMinimumWidth(CAMERA_WIDTH / 2);
				gestureView
						.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_SINGLE);
				gestureView.setGestureColor(0xFF0000FF);
				gestureView
						.addOnGesturePerformedListener(new GestureOverlayView.OnGesturePerformedListener() {

							public void onGesturePerformed(
									GestureOverlayView overlay, Gesture gesture) {
								ArrayList<Prediction> Predictions = mLibrary
										.recognize(gesture);
								// Predictions come best first, so only the first is weighed: above
								// 1.0 it applies the spell once. With no predictions the dialog
								// stays open.
								for (Prediction pred : Predictions) {
									if (pred.score > 1.0) {
										// A recognised spell spends all the charge and scores 50.
										// It hides the charge effects, so touching Cirno no longer
										// opens this dialog, and plays the CirnoOpen1 slide.
										SkillPoint = 0;
										skillpoint.setText("冰凍之力:"
												+ SkillPoint + "%");
										Score += 50;
										score.setText("分數:" + Score);

										skillhex.setVisible(false);
										mSkillParticleSystem.setVisible(false);
										CirnoOpen1.setVisible(true);
										// Slides from x -300 to 0 in 0.8 s; a pool task then waits
										// 1 s and hides it.
										CirnoOpen1
												.registerEntityModifier(new PathModifier(
														0.8f,
														new PathModifier.Path(2)
																.to(-300, 0)
																.to(0, 0),
														new PathModifier.IPathModifierListener() {

															public void onPathFinished(
																	PathModifier pModifier,
																	IEntity pItem) {
																pool.submit(new Thread() {
																	@Override
																	public void run() {
																		try {
																			Thread
																					.sleep(1000);
																		} catch (InterruptedException e) {
																			e
																					.printStackTrace();
																		}
																		CirnoOpen1
																				.setVisible(false);
																	}
																});
															}

															public void onPathStarted(
																	PathModifier pModifier,
																	IEntity pItem) {

															}

															public void onPathWaypointFinished(
																	PathModifier pModifier,
																	IEntity pItem,
																	int pWaypointIndex) {

															}

															public void onPathWaypointStarted(
																	PathModifier pModifier,
																	IEntity pItem,
																	int pWaypointIndex) {

															}
														}));
										// Halving can't take the health below 0, so the spell
										// alone never defeats Marisa: 1.0 goes to 0.5, then to
										// 0.25.
										MarisaBlood = MarisaBlood / 2;
										MarisaLine.setScaleX(MarisaBlood);
										// Clears enemy bullets from the screen the same way a
										// continue does.
										for (int i = 0; i < MAX_Star; i++) {
											if (!danmu[i].IsRe()
													&& danmu[i].isVisible()) {
												danmu[i].setVisible(false);
											}
										}
									}
									// Closes the dialog after the best prediction, whether or not
									// it passed.
									Callf.cancel();
									break;
								}
							}
						});

				// Its cancel button has no listener and just closes the dialog.
				Callf = new AlertDialog.Builder(touhou_project_holylight.this)
						.setTitle("召喚Freeze Atmosphere")
						.setView(gestureView)
						.setNegativeButton("取消", null).create();
			}
		});

		// Drops the menu title from y -100 to a fifth of the height in 2 s. When it lands, a pool
		// task waits 1 s and then adds the four menu items and their touch areas.
		mHelloText.registerEntityModifier(new PathModifier(2f, new PathModifier.Path(2).to(
				CAMERA_WIDTH / 5 + 50, -100).to(CAMERA_WIDTH / 5 + 50,
				CAMERA_HEIGHT / 5), new PathModifier.IPathModifierListener() {

			public void onPathStarted(PathModifier pModifier, IEntity pItem) {
			}

			public void onPathWaypointStarted(PathModifier pModifier,
					IEntity pItem, int pWaypointIndex) {
			}

			public void onPathWaypointFinished(PathModifier pModifier,
					IEntity pItem, int pWaypointIndex) {
			}

			public void onPathFinished(PathModifier pModifier, IEntity pItem) {
				pool.submit(new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						OpenScene.attachChild(startgametext);
						OpenScene.attachChild(tipstext);
						OpenScene.attachChild(abouttext);
						OpenScene.attachChild(exittext);

						OpenScene.registerTouchArea(startgametext);
						OpenScene.registerTouchArea(tipstext);
						OpenScene.registerTouchArea(abouttext);
						OpenScene.registerTouchArea(exittext);
						// Binding on press keeps a touch's move and release with the item that got
						// the press, so each item's release handler sees its own gesture.
						OpenScene.setTouchAreaBindingOnActionDownEnabled(true);
					}
				});
			}
		}));

		// Attached last; its path runs once OpenScene is shown and updating.
		OpenScene.attachChild(mHelloText);

	}

	/**
	 * Runs in AsyncTaskLoader's onComplete. Builds the Start and girl sprites and attaches the BGM
	 * caption. The girl's endless blink is set here, but the sprite is only attached when the game
	 * starts.
	 */
	public void creatOpenScene() {

		// Centred by offsetting the 250 x 52 sprite by half its size: (515, 334) on 1280 x 720.
		Start = new Sprite(CAMERA_WIDTH / 2 - 125, CAMERA_HEIGHT / 2 - 26,
				250f, 52f, mStartRegion, this.getVertexBufferObjectManager());
		Gril = new Sprite(CAMERA_WIDTH * 5 / 7 - 100, CAMERA_HEIGHT * 4 / 5
				- 26, 250f, 52f, mGirlRegion, this.getVertexBufferObjectManager());

		// Fades out over 1 s and back in over 1 s, forever.
		Gril.registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(new AlphaModifier(1.0f, 1.0f, 0.0f),
						new AlphaModifier(1.0f, 0.0f, 1.0f))));
		
		// Bottom-right caption, 280 px from the right edge.
		BGMTextOpen = new Text(CAMERA_WIDTH - 280, CAMERA_HEIGHT - 16,
				this.BGMTextOpenFont, "BGM:君はあの影を見たか",
				"BGM:君はあの影を見たか".length(),
				this.getVertexBufferObjectManager());
		
		OpenScene.attachChild(BGMTextOpen);

	}

	/**
	 * Fills MainScene with the bullet pools, HUD texts, charge marker, Marisa's health line,
	 * cut-ins, Cirno's health images, both actors, particle effects, drag listener and
	 * CironBullet. StartGameText calls it on a pool thread before switching scenes. Each
	 * Starsprite attaches itself to MainScene when built, so the pools are drawn beneath
	 * everything attached after them.
	 */
	public void creatMainScene() {
		// All 150 enemy and 30 player sprites are made up front, free and hidden. The last
		// constructor argument picks the collision role (0 hits Cirno, 1 hits Marisa) and is not
		// AddStarsprite's kind.
		for (int i = 0; i < MAX_Star; i++) {
			danmu[i] = new Starsprite(200f, 200f, 26f, 20.8f,
					mStarRegion, this.getVertexBufferObjectManager(), 0);
			danmu[i].setVisible(false);
		}
		for (int j = 0; j < MAX_SnowStar; j++) {
			danmuc[j] = new Starsprite(200f, 200f, 16f, 16f, mSnowRegion,
					this.getVertexBufferObjectManager(), 1);
			danmuc[j].setVisible(false);
		}

		MainScene.attachChild(CirnoOpen1);
		CirnoOpen1.setVisible(false);

		// Capacity is the label plus three placeholder digits, enough for 100%.
		this.skillpoint = new Text(CAMERA_WIDTH - 256, 0, this.PointFont,
				"冰凍之力:", "冰凍之力:XXX%".length(), this
						.getVertexBufferObjectManager());
		this.skillpoint.setText("冰凍之力:" + SkillPoint + "%");
		this.BGMText = new Text(CAMERA_WIDTH - 256, CAMERA_HEIGHT - 16,
				this.BGMTextFont, "BGM:信仰は儚き人間の為に",
				"BGM:信仰は儚き人間の為に".length(),
				this.getVertexBufferObjectManager());
		// Room for a four-digit score.
		this.score = new Text(0, 0, this.PointFont, "分數:",
				"分數:XXXX".length(), this.getVertexBufferObjectManager());
		
		// Eight characters after the prefix, enough for a rate such as 60.00.
		this.FPSText = new Text(CAMERA_WIDTH - 256, CAMERA_HEIGHT - 36
				, this.BGMTextFont, "FPS:",
				"FPS:XXXXXXXX".length(),
				this.getVertexBufferObjectManager());
		FPSText.setText("FPS:" + 0);
		MainScene.attachChild(FPSText);

		score.setText("分數:" + Score);
		MainScene.attachChild(BGMText);
		MainScene.attachChild(skillpoint);
		MainScene.attachChild(score);

		// Charge marker that turns 360 degrees every 3 s. It stays hidden until SkillPoint reaches
		// 100, and then follows Cirno.
		skillhex = new Sprite(0, 0, mBaseRegion,
				this.getVertexBufferObjectManager());
		skillhex
				.registerEntityModifier(new LoopEntityModifier(
						new SequenceEntityModifier(
								new ParallelEntityModifier(
										new RotationByModifier(3, 360)),
								new ParallelEntityModifier(
										new RotationByModifier(3, 360)))));
		skillhex.setVisible(false);
		MainScene.attachChild(skillhex);

		// Health line from a quarter of the width minus 32 to three quarters minus 96, 288 to 864
		// on a 1280 width. MarisaBloodLine attaches itself to MainScene.
		MarisaLine = new MarisaBloodLine(CAMERA_WIDTH / 4 - 32, 8,
				CAMERA_WIDTH * 3 / 4 - 96, 8, 8, this
						.getVertexBufferObjectManager());

		// Cut-ins attached hidden at the origin.
		MainScene.attachChild(Marisas0Sprite);
		MainScene.attachChild(Marisas1Sprite);
		MainScene.attachChild(Marisas2Sprite);
		MainScene.attachChild(Marisas3Sprite);
		Marisas0Sprite.setVisible(false);
		Marisas1Sprite.setVisible(false);
		Marisas2Sprite.setVisible(false);
		Marisas3Sprite.setVisible(false);
		// Cirno's health images share one spot at the bottom left, and exactly one is shown:
		// Blood3 at full health, then Blood2, Blood1 and Blood0 after one, two and three hits.
		this.Blood0 = new Sprite(0, CAMERA_HEIGHT - 25, mBlood0Region,
				this.getVertexBufferObjectManager());
		this.Blood1 = new Sprite(0, CAMERA_HEIGHT - 25, mBlood1Region,
				this.getVertexBufferObjectManager());
		this.Blood2 = new Sprite(0, CAMERA_HEIGHT - 25, mBlood2Region,
				this.getVertexBufferObjectManager());
		this.Blood3 = new Sprite(0, CAMERA_HEIGHT - 25, mBlood3Region,
				this.getVertexBufferObjectManager());
		this.Blood0.setVisible(false);
		this.Blood1.setVisible(false);
		this.Blood2.setVisible(false);
		this.Blood3.setVisible(false);
		MainScene.attachChild(Blood0);
		MainScene.attachChild(Blood1);
		MainScene.attachChild(Blood2);
		MainScene.attachChild(Blood3);
		Blood3.setVisible(true);
		// Cirno starts centred at the bottom; 61 px is its height, which is also the lower clamp
		// in MainActor.
		Cirno = new MainActor(CAMERA_WIDTH / 2, CAMERA_HEIGHT - 61, 51f, 61f,
				mFaceTextureRegion, this.getVertexBufferObjectManager());
		// Hitbox of 5 x 6.25 px at offset (15, 18) inside Cirno, moved with it every frame. A
		// bullet on it is a hit; a bullet on Cirno but not on it is a graze.
		Cirno_p = new Sprite(Cirno.getX() + 15f, Cirno.getY() + 18f, 5f,
				6.25f, mFacepTextureRegion,
				this.getVertexBufferObjectManager());
		// Ring drawn around Marisa; Kirisame_Marisa moves it with her each frame.
		circle = new Circle(CAMERA_WIDTH / 2, 31f, 128f, 128f, mBaseRegion,
				this.getVertexBufferObjectManager());

		// Marisa starts 64 px right of centre near the top and stays hidden until the last intro
		// star lands.
		Marisa = new Kirisame_Marisa(CAMERA_WIDTH / 2 + 64, 64f, 35f, 64f,
				mMarisaRegion, this.getVertexBufferObjectManager());
		MainScene.attachChild(Marisa);
		Marisa.setVisible(false);
		// Two emitters on 50-px circle outlines: mEmitter follows Marisa, and mSkillEmitter
		// follows Cirno and feeds the charge effect.
		mEmitter = new CircleOutlineParticleEmitter(CAMERA_WIDTH / 2 + 64,
				64f, 50f);
		mSkillEmitter = new CircleOutlineParticleEmitter(CAMERA_WIDTH / 2 + 64,
				64f, 50f);
		// Marisa's aura of up to 30 slowly rising particles; each lives up to 2 s and fades in
		// over its first second.
		mParticleSystem = new SpriteParticleSystem(CAMERA_WIDTH / 2, 31f,
				mEmitter, 10f, 10f, 30, mParticleRegion,
				this.getVertexBufferObjectManager());
		mParticleSystem
				.addParticleInitializer(new AlphaParticleInitializer<Sprite>(
						0f));

		mParticleSystem
				.addParticleInitializer(new VelocityParticleInitializer<Sprite>(
						-2, 2, -20, -10));
		mParticleSystem
				.addParticleInitializer(new RotationParticleInitializer<Sprite>(
						0.0f, 360.0f));
		mParticleSystem
				.addParticleInitializer(new ExpireParticleInitializer<Sprite>(
						0, 2));

		mParticleSystem
				.addParticleModifier(new ScaleParticleModifier<Sprite>(0, 5,
						1.0f, 2.5f));

		mParticleSystem
				.addParticleModifier(new AlphaParticleModifier<Sprite>(0, 1,
						0f, 1.0f));
		mParticleSystem
				.addParticleModifier(new AlphaParticleModifier<Sprite>(5, 6,
						1.0f, 0f));

		mSkillParticleSystem = new SpriteParticleSystem(CAMERA_WIDTH / 2, 31f,
				mSkillEmitter, 10f, 10f, 30, mParticleRegionSnow,
				this.getVertexBufferObjectManager());
		mSkillParticleSystem
				.addParticleInitializer(new AlphaParticleInitializer<Sprite>(
						0f));

		mSkillParticleSystem
				.addParticleInitializer(new VelocityParticleInitializer<Sprite>(
						-2, 2, -20, -10));
		mSkillParticleSystem
				.addParticleInitializer(new RotationParticleInitializer<Sprite>(
						0.0f, 360.0f));
		mSkillParticleSystem
				.addParticleInitializer(new ExpireParticleInitializer<Sprite>(
						0, 2));

		mSkillParticleSystem
				.addParticleModifier(new ScaleParticleModifier<Sprite>(0, 5,
						1.0f, 2.5f));

		mSkillParticleSystem
				.addParticleModifier(new AlphaParticleModifier<Sprite>(0, 1,
						0f, 1.0f));
		mSkillParticleSystem
				.addParticleModifier(new AlphaParticleModifier<Sprite>(5, 6,
						1.0f, 0f));
		// Hidden until SkillPoint reaches 100, and hidden again by the spell or by Cirno's defeat.
		mSkillParticleSystem.setVisible(false);

		// Large flakes built on the intro's SnowEmitter, so the intro must have reached OpenScene
		// first; at most 5 live at once, each for 6 s.
		SpriteParticleSystem SnowParticleSystem_32 = new SpriteParticleSystem(
				CAMERA_WIDTH / 2, 31f, SnowEmitter, 10f, 0f, 5,
				mSnowRegion_32, this.getVertexBufferObjectManager());
		SnowParticleSystem_32
				.addParticleInitializer(new AlphaParticleInitializer<Sprite>(
						0f));
		// y speed 20 to 30 px/s, so these flakes fall, unlike the intro flakes.
		SnowParticleSystem_32
				.addParticleInitializer(new VelocityParticleInitializer<Sprite>(
						-2, 2, 30f, 20f));
		SnowParticleSystem_32
				.addParticleInitializer(new RotationParticleInitializer<Sprite>(
						0.0f, 360.0f));
		SnowParticleSystem_32.addParticleInitializer(new ExpireParticleInitializer<Sprite>(
				6));

		SnowParticleSystem_32
				.addParticleModifier(new ScaleParticleModifier<Sprite>(0, 5,
						1.0f, 2.0f));
		SnowParticleSystem_32
				.addParticleModifier(new AlphaParticleModifier<Sprite>(0, 1,
						0f, 1.0f));
		SnowParticleSystem_32
				.addParticleModifier(new AlphaParticleModifier<Sprite>(5, 6,
						1.0f, 0f));
		SnowParticleSystem_32
				.addParticleModifier(new RotationParticleModifier<Sprite>(0.0f,
						6.0f, 0.0f, 360f));

		// Drag handling keeps the finger's offset from Cirno. With Cirno at x 600, a press at 620
		// gives an offset of -20, so a move to 700 places Cirno at 680 instead of jumping under
		// the finger. Release zeroes the offsets.
		MainScene.setOnSceneTouchListener(new IOnSceneTouchListener() {
			public boolean onSceneTouchEvent(Scene pScene,
					TouchEvent pSceneTouchEvent) {

				if (pSceneTouchEvent.isActionDown()) {
					dragOffsetX = Cirno.getX() - pSceneTouchEvent
							.getX();
					dragOffsetY = Cirno.getY() - pSceneTouchEvent
							.getY();
				} else {
					if (pSceneTouchEvent.isActionMove()) {
						Cirno.setPosition(pSceneTouchEvent
								.getX()
								+ touhou_project_holylight.dragOffsetX,
								pSceneTouchEvent.getY()
										+ touhou_project_holylight.dragOffsetY);
					} else {
						if (pSceneTouchEvent.isActionUp()) {
							touhou_project_holylight.dragOffsetX = 0;
							touhou_project_holylight.dragOffsetY = 0;
						}
					}
				}
				// The scene consumes every touch.
				return true;
			}
		});
		// Attach order sets draw order, so effects attached later are drawn over Cirno.
		MainScene.attachChild(SnowParticleSystem_32);
		MainScene.attachChild(Cirno);
		MainScene.attachChild(Cirno_p);
		MainScene.attachChild(circle);
		MainScene.attachChild(mParticleSystem);
		MainScene.attachChild(mSkillParticleSystem);
		// Fires a volley every 100 ms while Cirno is alive. When Cirno goes down the inner loop
		// ends but the outer one keeps turning on GameIsRuning, so a continue resumes fire without
		// a resubmit; the thread ends only when onPause clears GameIsRuning.
		CironBullet = new Thread() {
			@Override
			public void run() {
				while (GameIsRuning == true) {
					while (CirnoAlive) {
						CironBulletPa(Cirno.getX() + 20, Cirno.getY() + 30);
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
	}

	/**
	 * Reads the default display's size in pixels into the camera size; it runs before the camera
	 * exists.
	 */
	public void get_width_height() {
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		CAMERA_WIDTH = displaysMetrics.widthPixels;
		CAMERA_HEIGHT = displaysMetrics.heightPixels;
	}

	/**
	 * Builds the dispatcher and the four pattern tasks, then submits the dispatcher to pool. The
	 * dispatcher queues all four on single-thread pool1 in the order chosen by aik: 1, 3, 2, 0
	 * when aik is 1. Each pattern loops while MarisaAlive, so a defeat ends it and lets the next
	 * one start, which then waits until the revive task sets MarisaAlive. Four lives get four
	 * different patterns, and after the fourth defeat nothing is left queued.
	 */
	public void ai() {

		AiThread = new Thread() {

			public void run() {
				switch (aik) {
				case 0:
					pool1.submit(AiThread0);
					pool1.submit(AiThread1);
					pool1.submit(AiThread2);
					pool1.submit(AiThread3);
					break;
				case 1:
					pool1.submit(AiThread1);
					pool1.submit(AiThread3);
					pool1.submit(AiThread2);
					pool1.submit(AiThread0);
					break;
				case 2:
					pool1.submit(AiThread2);
					pool1.submit(AiThread1);
					pool1.submit(AiThread0);
					pool1.submit(AiThread3);
					break;
				case 3:
					pool1.submit(AiThread3);
					pool1.submit(AiThread0);
					pool1.submit(AiThread2);
					pool1.submit(AiThread1);
					break;
				}
			}
		};

		AiThread0 = new Thread() {
			public void run() {
				// Polls every millisecond while Marisa is between lives; a pause also ends this
				// wait through GameIsRuning, and the loop below then exits at once.
				while (!MarisaAlive && GameIsRuning) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
				}
				while (MarisaAlive) {
					// Offsets from -100 to 129 in x and from -50 to 49 in y.
					aix = random0.nextInt(230) - 100;
					aiy = random1.nextInt(100) - 50;

					// An offset that would leave the screen, or the top half in y, is mirrored: at
					// x 1250 on a 1280 width, aix 60 would reach 1310, so aix becomes -60 and the
					// target is 1190.
					if (Marisa.getX() + aix > CAMERA_WIDTH
							|| Marisa.getX() + aix < 0) {
						aix = -aix;
					}

					if (Marisa.getY() + aiy > CAMERA_HEIGHT / 2
							|| Marisa.getY() + aiy < 0) {
						aiy = -aiy;
					}

					double i = 0;
					// The loop bound calls AimAngle() again on every test, so the end of the fan
					// follows Cirno while it is being laid. With Cirno still, this gives about
					// four shots π/16 apart.
					for (i = AimAngle() - Math.PI / 8
							- Math.PI / 6; i < AimAngle() + Math.PI / 8
							- Math.PI / 6; i += Math.PI / 16) {
						// Tile-0 fan, centred π/6 to one side of the aim.
						AddStarsprite(0, Marisa.getX(), Marisa.getY(), 100,
								i, 0, 0, 0, 0, 0);
					}
					if (!Shoutsound1.isReleased() && MarisaAlive) {
						Shoutsound1.play();
					}

					// A 0.8 s pause in 200 ms steps, so a defeat cuts it short.
					for (i = 0; i < 4 && MarisaAlive; i = i + 1) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// The same fan in tile 1, π/6 to the other side of the aim.
					for (i = AimAngle() - Math.PI / 8
							+ Math.PI / 6; i < AimAngle() + Math.PI / 8
							+ Math.PI / 6; i += Math.PI / 16) {
						AddStarsprite(1, Marisa.getX(), Marisa.getY(), 100,
								i, 0, 0, 0, 0, 0);
					}

					if (!Shoutsound1.isReleased() && MarisaAlive) {
						Shoutsound1.play();
					}

					for (i = 0; i < 4 && MarisaAlive; i = i + 1) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Half circle of about 16 tile-2 shots, π/16 apart, centred on the aim.
					for (i = AimAngle() - Math.PI / 2; i < AimAngle() + Math.PI
							/ 2; i += Math.PI / 16) {
						AddStarsprite(2, Marisa.getX(), Marisa.getY(), 100,
								i, 0, 0, 0, 0, 0);
					}
					if (!Shoutsound1.isReleased() && MarisaAlive) {
						Shoutsound1.play();
					}
					for (i = 0; i < 4 && MarisaAlive; i = i + 1) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Ring of about 40 tile-3 shots, π/20 apart, in every direction.
					for (i = 0; i < Math.PI * 2; i += Math.PI / 20) {
						AddStarsprite(3, Marisa.getX(), Marisa.getY(), 100,
								i, 0, 0, 0, 0, 0);
					}
					if (!Shoutsound1.isReleased() && MarisaAlive) {
						Shoutsound1.play();
					}
					for (i = 0; i < 4 && MarisaAlive; i = i + 1) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Moves Marisa by the offsets drawn at the top of the cycle over 0.8 s; the
					// shots below leave from wherever Marisa is during the move.
					Marisa.registerEntityModifier(new MoveModifier(0.8f,
							Marisa.getX(), Marisa.getX() + aix, Marisa.getY(),
							Marisa.getY() + aiy));

					// Up to 50 kind-3 shots 15 ms apart, about 0.75 s of spray at 70 to 120 px/s,
					// each within π/2 of Cirno's direction.
					for (i = 0; i < 50 && MarisaAlive; i = i + 1) {
						AddStarsprite(3, Marisa.getX(), Marisa.getY(),
								(float) (Math.random() * 50 + 70), 0, 3,
								0, 0, 0, 0);
						try {
							Thread.sleep(15);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// 1.2 s rest before the next cycle.
					for (i = 0; i < 6 && MarisaAlive; i = i + 1) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};

		// Pattern 1: four streams 7π/16 apart that turn by π/8 every 100 ms. The loop runs while i
		// is below 4π, about 32 steps or 3.2 s, and fires four tile-1 shots at 210 px/s per step.
		AiThread1 = new Thread() {
			public void run() {
				while (!MarisaAlive && GameIsRuning) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
				}
				while (MarisaAlive) {
					aix = random0.nextInt(230) - 100;
					aiy = random1.nextInt(100) - 50;

					if (Marisa.getX() + aix > CAMERA_WIDTH
							|| Marisa.getX() + aix < 0) {
						aix = -aix;
					}

					if (Marisa.getY() + aiy > CAMERA_HEIGHT / 2
							|| Marisa.getY() + aiy < 0) {
						aiy = -aiy;
					}

					double i = 0;
					double j = Math.PI * 7 / 16;
					double p = Math.PI;
					double q = Math.PI * 23 / 16;
					for (; i < Math.PI * 4 && MarisaAlive; i += Math.PI / 8, j += Math.PI / 8, p += Math.PI / 8, q += Math.PI / 8) {
						AddStarsprite(1, Marisa.getX(), Marisa.getY(), 210, i,
								0, 0, 0, 0, 0);
						AddStarsprite(1, Marisa.getX(), Marisa.getY(), 210, j,
								0, 0, 0, 0, 0);
						AddStarsprite(1, Marisa.getX(), Marisa.getY(), 210, p,
								0, 0, 0, 0, 0);
						AddStarsprite(1, Marisa.getX(), Marisa.getY(), 210, q,
								0, 0, 0, 0, 0);
						// When i compares equal to π/4, π/2 or 3π/4, a five-shot tile-3 spread,
						// π/12 apart, is also aimed at Cirno.
						if (i == Math.PI * 2 / 8 || i == Math.PI * 2 / 4
								|| i == Math.PI * 3 / 4) {
							double z = AimAngle();
							AddStarsprite(3, Marisa.getX(), Marisa.getY(), 100,
									z - Math.PI / 6, 0, 0, 0, 0, 0);
							AddStarsprite(3, Marisa.getX(), Marisa.getY(), 100,
									z - Math.PI / 12, 0, 0, 0, 0, 0);
							AddStarsprite(3, Marisa.getX(), Marisa.getY(), 100,
									z, 0, 0, 0, 0, 0);
							AddStarsprite(3, Marisa.getX(), Marisa.getY(), 100,
									z + Math.PI / 12, 0, 0, 0, 0, 0);
							AddStarsprite(3, Marisa.getX(), Marisa.getY(), 100,
									z + Math.PI / 6, 0, 0, 0, 0, 0);
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					// Move, then a 2 s rest.
					Marisa.registerEntityModifier(new MoveModifier(0.8f,
							Marisa.getX(), Marisa.getX() + aix, Marisa.getY(),
							Marisa.getY() + aiy));

					for (i = 0; i < 10 && MarisaAlive; i = i + 1) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};

		// Pattern 2: four rounds, each a slow ring of about 16 tile-1 shots at 50 px/s plus one
		// fast aimed kind-5 shot, then 2.4 s of rest. The round loop doesn't check MarisaAlive,
		// but after a defeat AddStarsprite launches nothing and the waits end at once.
		AiThread2 = new Thread() {
			public void run() {
				while (!MarisaAlive && GameIsRuning) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
				}
				while (MarisaAlive) {
					aix = random0.nextInt(230) - 100;
					aiy = random1.nextInt(100) - 50;

					if (Marisa.getX() + aix > CAMERA_WIDTH
							|| Marisa.getX() + aix < 0) {
						aix = -aix;
					}

					if (Marisa.getY() + aiy > CAMERA_HEIGHT / 2
							|| Marisa.getY() + aiy < 0) {
						aiy = -aiy;
					}

					double i = 0;
					for (i = 0; i < 4; i += 1) {
						double j;
						for (j = 0; j < Math.PI * 2; j += Math.PI / 8) {
							AddStarsprite(1, Marisa.getX(), Marisa.getY(), 50,
									j, 0, 0, 0, 0, 0);
						}
						// Speed 330 at the aim; kind 5 with m set to 3 makes the shed bullets tile
						// 3.
						AddStarsprite(3, Marisa.getX(), Marisa.getY(), 330,
								AimAngle(), 5, 3, 0, 0, 0);

						for (j = 0; j < 12 && MarisaAlive; j++) {
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

					Marisa.registerEntityModifier(new MoveModifier(0.8f,
							Marisa.getX(), Marisa.getX() + aix, Marisa.getY(),
							Marisa.getY() + aiy));
					// Move, then a 3 s rest.
					for (i = 0; i < 15 && MarisaAlive; i++) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};

		// Pattern 3: a ring of shots that later turn towards Cirno, followed by three aimed
		// volleys.
		AiThread3 = new Thread() {
			public void run() {
				while (!MarisaAlive && GameIsRuning) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
				}
				while (MarisaAlive) {
					aix = random0.nextInt(230) - 100;
					aiy = random1.nextInt(100) - 50;

					if (Marisa.getX() + aix > CAMERA_WIDTH
							|| Marisa.getX() + aix < 0) {
						aix = -aix;
					}

					if (Marisa.getY() + aiy > CAMERA_HEIGHT / 2
							|| Marisa.getY() + aiy < 0) {
						aiy = -aiy;
					}

					double i = 0;
					// Kind 4 with m 1000: each of about 32 ring shots is re-aimed after 1000 ms at
					// 100 px/s within π/6 of Cirno's direction.
					for (i = 0; i < Math.PI * 2; i += Math.PI / 16) {
						AddStarsprite(3, Marisa.getX(), Marisa.getY(), 100, i,
								4, 1000, 0, 0, 0);
					}

					i = 0;
					// The aim is taken once, so all three volleys go where Cirno was when they
					// began.
					double j = AimAngle();

					for (; i < 3 && MarisaAlive; i += 1) {
						AddStarsprite(1, Marisa.getX(), Marisa.getY(), 100, j
								- Math.PI / 12, 0, 0, 0, 0, 0);
						// The centre shot is kind 2 with m 3000 and x 2: after 3 s it breaks into
						// three tile-2 bullets aimed at Cirno and is hidden.
						AddStarsprite(1, Marisa.getX(), Marisa.getY(), 100, j,
								2, 3000, 2, 0, 0);
						AddStarsprite(1, Marisa.getX(), Marisa.getY(), 100, j
								+ Math.PI / 12, 0, 0, 0, 0, 0);
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (!Shoutsound1.isReleased() && MarisaAlive) {
						Shoutsound1.play();
					}

					// Move, then a 2 s rest.
					Marisa.registerEntityModifier(new MoveModifier(0.8f,
							Marisa.getX(), Marisa.getX() + aix, Marisa.getY(),
							Marisa.getY() + aiy));
					for (i = 0; i < 10 && MarisaAlive; i++) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		// pool runs the dispatcher, which hands the patterns to pool1 and then ends.
		pool.submit(AiThread);
	}

	/**
	 * Takes the first free slot of the 150-bullet pool and launches it. The shot is dropped
	 * silently when no slot is free, when Marisa is down, or when the game has stopped, and this
	 * is what silences a pattern at Marisa's defeat. tile picks the tile of the 8-tile bullet
	 * strip. speed is in px/s and angle in radians. kind selects an after-behaviour. m is the axis
	 * for kind 1, the delay in ms for kinds 2, 4 and 6, and the child tile for kind 5. x is the
	 * acceleration for kind 1 and the child tile for kinds 2 and 6. scale is used by kind 1 only.
	 */
	public synchronized void AddStarsprite(final int tile, float px, float py, float speed,
			double angle, final int kind, final int m, final int x,
			float scale, float rea) {
		int i;
		for (i = 0; i < MAX_Star; i++) {
			if (danmu[i] != null && danmu[i].IsRe() && MarisaAlive && GameIsRuning) {
				// The slot is claimed before anything else. The method is synchronized, so pattern
				// threads and timer tasks calling it at the same time can't claim the same slot.
				danmu[i].SetRe(false);
				// Later tasks refer to the slot index, not to the bullet, so they act on whatever
				// bullet holds the slot when they run.
				final int tempi = i;
				danmu[i].setPosition(px, py);
				// Velocity is (speed·cos(angle), speed·sin(angle)): 100 px/s at π/2 gives (0,
				// 100), straight down.
				danmu[i].ReSetVelocity(speed, angle);
				// Shows one fixed tile of the strip.
				danmu[i].stopAnimation(tile);
				// Kinds 1 and 3 set their own scale, so a reused slot starts back at 1.
				danmu[i].setScale(1);

				
				if (!danmu[i].isVisible()) {
					danmu[i].setVisible(true);
				}

				// One shot sound per bullet launched.
				if (!Shoutsound0.isReleased()) {
					Shoutsound0.play();
				}
				TimerTask task;
				switch (kind) {
				case 1:
					// m selects the acceleration axis and x the amount; kind 6 passes axis 1 and
					// 100 px/s² so its children fall back.
					danmu[tempi].ReSetAcceleration(m, x);
					danmu[tempi].setScale(scale);
					break;
				case 2:
					// After m ms, up to three children of tile x leave from the parent's position
					// at 50 to 250 px/s, each within π/12 of Cirno's direction. The parent is then
					// hidden but stays claimed until it leaves the screen.
					task = new TimerTask() {

						@Override
						public void run() {
							int j;
							for (j = 0; j < 3 && danmu[tempi] != null
									&& !danmu[tempi].IsRe(); j++) {
								AddStarsprite(x, danmu[tempi].getX(),
										danmu[tempi].getY(),
										(float) (50 + Math.random() * 200), AimAngle()
												- Math.PI / 12
												+ Math.random() * Math.PI / 6,
										0, 0, 0, 0, 0);
							}
							if (danmu[tempi] != null) {
								danmu[tempi].setVisible(false);
							}

						}
					};
					timer.schedule(task, m);
					break;
				case 3:
					// Kind 3 ignores angle. The direction falls within π/2 either side of the line to
					// Cirno, and the scale is 0.8 to 2.0.
					danmu[tempi].setScale((float) (0.8 + Math.random() * 1.2));
					danmu[tempi].ReSetVelocity(speed,
							AimAngle() - Math.PI * Math.random() + Math.PI / 2);
					break;
				case 4:
					danmu[i].SetTimer(true);
					task = new TimerTask() {
						@Override
						public void run() {
							if (danmu[tempi] != null && danmu[tempi].IsTimer()) {
								// After m ms a shot still marked timed turns to 100 px/s within
								// π/6 of Cirno's direction; pattern 3 passes m 1000.
								danmu[tempi]
										.ReSetVelocity(100, AimAngle()
												- Math.PI / 6 + Math.random()
												* Math.PI / 3);
							}

						}
					};
					timer.schedule(task, m);
					break;
				case 5:
					danmu[i].SetTimer(true);
					// Kind 5: each shot gets its own Timer, which sheds three tile-m bullets in
					// random directions every 100 ms. The Timer cancels itself once the shot is
					// recycled, IsTimer is cleared or the activity is destroyed.
					final Timer TempTimer = new Timer();
					task = new TimerTask() {
						@Override
						public void run() {
							if (danmu[tempi] != null && !danmu[tempi].IsRe()
									&& danmu[tempi].IsTimer() && !isDestroyed()) {
								for (int j = 0; j < 3; j++) {
									AddStarsprite(m, danmu[tempi].getX(),
											danmu[tempi].getY(), (float) (50 + Math
													.random() * 200), Math
													.random()
													* Math.PI * 2, 0, 0, 0, 0, 0);
								}
							} else {
								TempTimer.cancel();
							}
						}
					};
					// First run after 100 ms, then every 100 ms: a shot that stays on screen for 2
					// s sheds about 60 bullets, as far as free slots allow.
					TempTimer.schedule(task, 100, 100);
					break;
				case 6:
					// After m ms, two children of tile x leave as kind 1 with downward
					// acceleration 100 and scale 0.8. The negated speed at an angle of π/3 to 2π/3
					// sends them upward first: one at 150 px/s and π/2 starts at (0, -150) and
					// stops rising after 1.5 s. The parent is then hidden.
					danmu[i].SetTimer(true);
					task = new TimerTask() {

						@Override
						public void run() {
							int j;
							for (j = 0; j < 2 && danmu[tempi] != null
									&& !danmu[tempi].IsRe()
									&& danmu[tempi].IsTimer(); j++) {
								AddStarsprite(x, danmu[tempi].getX(),
										danmu[tempi].getY(),
										-(float) (50 + Math.random() * 200), Math
												.random()
												* Math.PI / 3 + Math.PI / 3, 1,
										1, 100, 0.8f, 0);
							}
							if (danmu[tempi] != null) {
								danmu[tempi].setVisible(false);
							}
						}
					};
					timer.schedule(task, m);
					break;
				}

				// At most one bullet per call; with all 150 slots in use the call does nothing.
				break;
			}
		}
	}

	/**
	 * Launches one bullet from the 16-slot danmut pool the way AddStarsprite does, but with no
	 * after-behaviour and no check of MarisaAlive or GameIsRuning; nothing happens when no slot is
	 * free.
	 */
	public void AddStarspriteT(int tile, float px, float py, float speed, double angle) {
		int i;
		for (i = 0; i < MAX_Tali; i++) {
			if (danmut[i] != null && danmut[i].IsRe()) {
				danmut[i].SetRe(false);
				danmut[i].setScale(1);
				danmut[i].stopAnimation(tile);
				danmut[i].setPosition(px, py);
				danmut[i].ReSetVelocity(speed, angle);

				if (!danmut[i].isVisible()) {
					danmut[i].setVisible(true);
				}
				Shoutsound0.play();
				break;
			}
		}
	}

	/**
	 * A star flies from (fromX, fromY) to (toX, toY) in 2 s and is then hidden but left attached.
	 * With ai set, Marisa is shown and ai() runs on the UI thread. A non-null landingTask is
	 * submitted to pool on landing: CironBullet at the start, MarisaHit's revive task after a
	 * defeat.
	 */
	public void OpenStar(final boolean randomTile, final TiledTextureRegion region,
			float fromX, float fromY, float toX, float toY, final boolean ai,
			final Thread landingTask) {
		// A 32 x 32 star attached straight to MainScene, so MainScene must exist first.
		final AnimatedSprite star = new AnimatedSprite(fromX, fromY, 32f,
				32f, region, this.getVertexBufferObjectManager());
		MainScene.attachChild(star);

		// Random turn of 0 to 180 degrees and random scale of 1 to 2.
		star.setRotation((float) Math.toDegrees(Math.random() * Math.PI));
		star.setScale((float) (Math.random() + 1));
		if (randomTile) {
			// Random tile 0 to 7 of the 8-tile strip.
			star.stopAnimation((int) (Math.random() * 8));
		}
		star.registerEntityModifier(new MoveModifier(2,
				fromX, toX, fromY, toY,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						star.setVisible(false);
						if (ai) {
							// Marisa is shown and ai() is started on the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Marisa.setVisible(true);
									ai();
								}
							});
						}
						if(landingTask != null){
							pool.submit(landingTask);
						}
					}
				}));
	}

	/**
	 * Direction from Marisa to Cirno in radians, for ReSetVelocity, with y growing downward. atan
	 * only gives -π/2 to π/2, the right-hand directions, so π is added when Cirno is to the left:
	 * Marisa at (700, 100) and Cirno at (600, 200) give atan(100 / -100) = -π/4, plus π gives
	 * 3π/4, down and to the left.
	 */
	public float AimAngle() {
		double angle = 0;
		// With dx = 0 and dy ≠ 0 the float division gives ±Infinity and atan turns it into ±π/2,
		// straight down or up, so nothing throws.
		if (Cirno.getX() - Marisa.getX() < 0
				&& Cirno.getY() - Marisa.getY() != 0) {
			angle = (Math.atan((Cirno.getY() - Marisa.getY())
					/ (Cirno.getX() - Marisa.getX())) + Math.PI);
		} else {
			if (Cirno.getX() - Marisa.getX() >= 0
					&& Cirno.getY() - Marisa.getY() != 0) {
				angle = (Math.atan((Cirno.getY() - Marisa.getY())
						/ (Cirno.getX() - Marisa.getX())));
			} else {
				// Level with Marisa: 0 when Cirno is to the right or on the same point, π when
				// Cirno is to the left.
				if (Cirno.getX() - Marisa.getX() >= 0
						&& Cirno.getY() - Marisa.getY() == 0) {
					angle = 0;
				} else {
					if (Cirno.getX() - Marisa.getX() <= 0
							&& Cirno.getY() - Marisa.getY() == 0) {
						angle = Math.PI;
					}
				}
			}
		}
		return (float) angle;

	}

	/**
	 * Runs from a player shot's update once MarisaBlood drops below 0. Eight stars burst from
	 * Marisa towards the four edges, two per edge; the targets with a W/4 or H/3 term added can
	 * lie up to that far past the edge.
	 */
	public void MarisaHit() {
		OpenStar(true, mStarSkillsRegion,
				Marisa.getX(),Marisa.getY(),(float) (Math.random() * CAMERA_WIDTH),0,false,null);
		OpenStar(true, mStarSkillsRegion,
				Marisa.getX(),Marisa.getY(),(float) (Math.random() * CAMERA_WIDTH + CAMERA_WIDTH / 4),0,false,null);
		OpenStar(true, mStarSkillsRegion,
				Marisa.getX(),Marisa.getY(),CAMERA_WIDTH,(float) (Math.random() * CAMERA_HEIGHT),false,null);
		OpenStar(true, mStarSkillsRegion,
				Marisa.getX(),Marisa.getY(),CAMERA_WIDTH,(float) (Math.random() * CAMERA_HEIGHT) + CAMERA_HEIGHT / 3,false,null);
		OpenStar(true, mStarSkillsRegion,
				Marisa.getX(),Marisa.getY(),(float) (Math.random() * CAMERA_WIDTH),CAMERA_HEIGHT,false,null);
		OpenStar(true, mStarSkillsRegion,
				Marisa.getX(),Marisa.getY(), (float) (Math.random() * CAMERA_WIDTH + CAMERA_WIDTH / 4), CAMERA_HEIGHT,false,null);
		OpenStar(true, mStarSkillsRegion,
				Marisa.getX(),Marisa.getY(), 0,(float) (Math.random() * CAMERA_HEIGHT),false,null);
		OpenStar(true, mStarSkillsRegion,
				Marisa.getX(),Marisa.getY(), 0,(float) (Math.random() * CAMERA_HEIGHT) + CAMERA_HEIGHT / 3,false,null);
		
		// Ends the current pattern and blocks new enemy bullets until a revive task sets this
		// again.
		MarisaAlive = false;
		Marisa.setVisible(false);
		circle.setVisible(false);
		mParticleSystem.setVisible(false);
		// The count picks the cut-in: defeats 1 to 3 revive Marisa, and the fourth shows the win.
		MarisaDeathCount++;
		switch (MarisaDeathCount) {
		case 1:
			Marisas0Sprite.setVisible(true);
			// The cut-in fades in over 1 s, then a pool task keeps it up 2 s more before the
			// revival.
			Marisas0Sprite
					.registerEntityModifier(new FadeInModifier(
							1f, new IEntityModifier.IEntityModifierListener() {

								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									pool.submit(new Thread() {
										@Override
										public void run() {
											try {
												Thread.sleep(2000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											Marisas0Sprite
													.setVisible(false);
											MarisaBlood = 1;
											// Eight stars fly in from the edges to mEmitter's
											// centre minus (20, 32), which is Marisa's own
											// position, since the emitter sits at her x + 20 and y
											// + 32.
											OpenStar(
													true,
													mStarSkillsRegion,
													(float) (Math.random() * CAMERA_WIDTH),
													0,
													mEmitter.getCenterX() - 20,
													mEmitter.getCenterY() - 32,
													false, null);
											OpenStar(
													true,
													mStarSkillsRegion,
													(float) (Math.random() * CAMERA_WIDTH + CAMERA_WIDTH / 4),
													0,
													mEmitter.getCenterX() - 20,
													mEmitter.getCenterY() - 32,
													false, null);
											OpenStar(
													true,
													mStarSkillsRegion,
													CAMERA_WIDTH,
													(float) (Math.random() * CAMERA_HEIGHT),
													mEmitter.getCenterX() - 20,
													mEmitter.getCenterY() - 32,
													false, null);
											OpenStar(
													true,
													mStarSkillsRegion,
													CAMERA_WIDTH,
													(float) (Math.random() * CAMERA_HEIGHT)
															+ CAMERA_HEIGHT / 3,
													mEmitter.getCenterX()
															- 20,
													mEmitter.getCenterY() - 32,
													false, null);
											OpenStar(
													true,
													mStarSkillsRegion,
													(float) (Math.random() * CAMERA_WIDTH),
													CAMERA_HEIGHT,
													mEmitter.getCenterX() - 20,
													mEmitter.getCenterY() - 32,
													false, null);
											OpenStar(
													true,
													mStarSkillsRegion,
													(float) (Math.random() * CAMERA_WIDTH + CAMERA_WIDTH / 4),
													CAMERA_HEIGHT,
													mEmitter.getCenterX() - 20,
													mEmitter.getCenterY() - 32,
													false, null);
											OpenStar(
													true,
													mStarSkillsRegion,
													0,
													(float) (Math.random() * CAMERA_HEIGHT),
													mEmitter.getCenterX() - 20,
													mEmitter.getCenterY() - 32,
													false, null);
											// The eighth star carries the revive task. When it
											// lands, Marisa, her ring and her aura reappear, and
											// MarisaAlive frees the next queued pattern from its
											// wait.
											OpenStar(
													true,
													mStarSkillsRegion,
													0,
													(float) (Math.random() * CAMERA_HEIGHT)
															+ CAMERA_HEIGHT / 3,
													mEmitter.getCenterX()
															- 20,
													mEmitter.getCenterY() - 32,
													false, new Thread() {
														@Override
														public void run() {
															Marisa.setVisible(true);
															MarisaAlive = true;
															circle
																	.setVisible(true);
															mParticleSystem
																	.setVisible(true);
														}
													});
										}
									});
								}
							}));
			break;
		case 2:
			Marisas1Sprite.setVisible(true);
			Marisas1Sprite
					.registerEntityModifier(new FadeInModifier(
							1f, new IEntityModifier.IEntityModifierListener() {

								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									pool.submit(new Thread() {
										@Override
										public void run() {
											try {
												Thread.sleep(2000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											Marisas1Sprite
													.setVisible(false);
											MarisaBlood = 1;
											// From the second revival on, the stars converge on
											// Marisa's starting spot (W/2 + 64, 64) instead of the
											// emitter.
											OpenStar(
													true,
													mStarSkillsRegion,
													(float) (Math.random() * CAMERA_WIDTH),
													0,
													CAMERA_WIDTH / 2 + 64, 64f,
													false, null);
											OpenStar(
													true,
													mStarSkillsRegion,
													(float) (Math.random() * CAMERA_WIDTH + CAMERA_WIDTH / 4),
													0,
													CAMERA_WIDTH / 2 + 64, 64f,
													false, null);
											OpenStar(
													true,
													mStarSkillsRegion,
													CAMERA_WIDTH,
													(float) (Math.random() * CAMERA_HEIGHT),
													CAMERA_WIDTH / 2 + 64, 64f,
													false, null);
											OpenStar(
													true,
													mStarSkillsRegion,
													CAMERA_WIDTH,
													(float) (Math.random() * CAMERA_HEIGHT)
															+ CAMERA_HEIGHT / 3,
													CAMERA_WIDTH / 2 + 64, 64f,
													false, null);
											OpenStar(
													true,
													mStarSkillsRegion,
													(float) (Math.random() * CAMERA_WIDTH),
													CAMERA_HEIGHT,
													CAMERA_WIDTH / 2 + 64, 64f,
													false, null);
											OpenStar(
													true,
													mStarSkillsRegion,
													(float) (Math.random() * CAMERA_WIDTH + CAMERA_WIDTH / 4),
													CAMERA_HEIGHT,
													CAMERA_WIDTH / 2 + 64, 64f,
													false, null);
											OpenStar(
													true,
													mStarSkillsRegion,
													0,
													(float) (Math.random() * CAMERA_HEIGHT),
													CAMERA_WIDTH / 2 + 64, 64f,
													false, null);
											OpenStar(
													true,
													mStarSkillsRegion,
													0,
													(float) (Math.random() * CAMERA_HEIGHT)
															+ CAMERA_HEIGHT / 3,
													CAMERA_WIDTH / 2 + 64, 64f,
													false, new Thread() {
														@Override
														public void run() {
															Marisa.setVisible(true);
															MarisaAlive = true;
															circle
																	.setVisible(true);
															mParticleSystem
																	.setVisible(true);
														}
													});
										}
									});
								}
							}));
			break;
		case 3:
			Marisas2Sprite.setVisible(true);
			Marisas2Sprite
					.registerEntityModifier(new FadeInModifier(
							1f, new IEntityModifier.IEntityModifierListener() {

								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									pool.submit(new Thread() {
										@Override
										public void run() {
											try {
												Thread.sleep(2000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											Marisas2Sprite
													.setVisible(false);
											MarisaBlood = 1;
											OpenStar(
													true,
													mStarSkillsRegion,
													(float) (Math.random() * CAMERA_WIDTH),
													0,
													CAMERA_WIDTH / 2 + 64, 64f,
													false, null);
											OpenStar(
													true,
													mStarSkillsRegion,
													(float) (Math.random() * CAMERA_WIDTH + CAMERA_WIDTH / 4),
													0,
													CAMERA_WIDTH / 2 + 64, 64f,
													false, null);
											OpenStar(
													true,
													mStarSkillsRegion,
													CAMERA_WIDTH,
													(float) (Math.random() * CAMERA_HEIGHT),
													CAMERA_WIDTH / 2 + 64, 64f,
													false, null);
											OpenStar(
													true,
													mStarSkillsRegion,
													CAMERA_WIDTH,
													(float) (Math.random() * CAMERA_HEIGHT)
															+ CAMERA_HEIGHT / 3,
													CAMERA_WIDTH / 2 + 64, 64f,
													false, null);
											OpenStar(
													true,
													mStarSkillsRegion,
													(float) (Math.random() * CAMERA_WIDTH),
													CAMERA_HEIGHT,
													CAMERA_WIDTH / 2 + 64, 64f,
													false, null);
											OpenStar(
													true,
													mStarSkillsRegion,
													(float) (Math.random() * CAMERA_WIDTH + CAMERA_WIDTH / 4),
													CAMERA_HEIGHT,
													CAMERA_WIDTH / 2 + 64, 64f,
													false, null);
											OpenStar(
													true,
													mStarSkillsRegion,
													0,
													(float) (Math.random() * CAMERA_HEIGHT),
													CAMERA_WIDTH / 2 + 64, 64f,
													false, null);
											OpenStar(
													true,
													mStarSkillsRegion,
													0,
													(float) (Math.random() * CAMERA_HEIGHT)
															+ CAMERA_HEIGHT / 3,
													CAMERA_WIDTH / 2 + 64, 64f,
													false, new Thread() {
														@Override
														public void run() {
															Marisa.setVisible(true);
															MarisaAlive = true;
															circle
																	.setVisible(true);
															mParticleSystem
																	.setVisible(true);
														}
													});
										}
									});
								}
							}));
			break;
		case 4:
			Marisas3Sprite.setVisible(true);
			Marisas3Sprite
					.registerEntityModifier(new FadeInModifier(
							1f, new IEntityModifier.IEntityModifierListener() {

								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									pool.submit(new Thread() {
										@Override
										public void run() {
											try {
												Thread.sleep(2000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											Marisas3Sprite
													.setVisible(false);
											// After the last cut-in no revive runs, so MarisaAlive
											// stays false and the win dialog with the score closes
											// the game.
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Endf.setMessage("勝利\n最終得分:"
																	+ Score);
													Endf.show();
												}
											});
										}
									});
								}
							}));
			break;
		}
	}

	/**
	 * Runs from an enemy bullet's update when the bullet touches Cirno's hitbox. Hits 1 and 2 swap
	 * the health image. Hit 3 bursts seven snowflakes from Cirno to the edges, downs Cirno and
	 * asks about continuing. Counts above 3 change nothing, and a hidden Cirno can't be hit, since
	 * the collision check needs Cirno visible.
	 */
	public void CirnoHit() {
		CirnoHitCount++;
		if (CirnoHitCount <= 3) {
			switch (CirnoHitCount) {
			case 1:
				Blood0.setVisible(false);
				Blood1.setVisible(false);
				Blood2.setVisible(true);
				Blood3.setVisible(false);
				break;
			case 2:
				Blood0.setVisible(false);
				Blood1.setVisible(true);
				Blood2.setVisible(false);
				Blood3.setVisible(false);
				break;
			case 3:
				Blood0.setVisible(true);
				Blood1.setVisible(false);
				Blood2.setVisible(false);
				Blood3.setVisible(false);
				OpenStar(false, mSnowRegion,
						Cirno.getX(),Cirno.getY(),
						(float) (Math.random() * CAMERA_WIDTH + CAMERA_WIDTH / 4),0,false,null);
				OpenStar(false, mSnowRegion,
						Cirno.getX(),Cirno.getY(),
						CAMERA_WIDTH,(float) (Math.random() * CAMERA_HEIGHT),false,null);
				OpenStar(false, mSnowRegion,
						Cirno.getX(),Cirno.getY(),
						CAMERA_WIDTH,(float) (Math.random() * CAMERA_HEIGHT) + CAMERA_HEIGHT / 3,false,null);
				OpenStar(false, mSnowRegion,
						Cirno.getX(),Cirno.getY(),
						(float) (Math.random() * CAMERA_WIDTH),CAMERA_HEIGHT,false,null);
				OpenStar(false, mSnowRegion,
						Cirno.getX(),Cirno.getY(),
						(float) (Math.random() * CAMERA_WIDTH + CAMERA_WIDTH / 4), CAMERA_HEIGHT,false,null);
				OpenStar(false, mSnowRegion,
						Cirno.getX(),Cirno.getY(),
						0,(float) (Math.random() * CAMERA_HEIGHT),false,null);
				OpenStar(false, mSnowRegion,
						Cirno.getX(),Cirno.getY(),
						0,(float) (Math.random() * CAMERA_HEIGHT) + CAMERA_HEIGHT / 3,false,null);
				// Stops CironBullet's inner loop and the recycle reward.
				CirnoAlive = false;
				if (Cirno.isVisible()) {
					Cirno.setVisible(false);
				}
				if (skillhex.isVisible()) {
					skillhex.setVisible(false);
				}
				if (mSkillParticleSystem.isVisible()) {
					mSkillParticleSystem.setVisible(false);
				}
				// ContinueCount of 0 to 3 gets the offer; after the fourth continue the count is
				// 4, and this defeat is final.
				if (ContinueCount <= 3) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GameOverAskf.show();
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Endf.setMessage("失敗\n最終得分:"
											+ Score);
							Endf.show();
						}
					});
				}
				break;
			}
		}
	}

	/**
	 * Claims up to three free slots of danmuc in three separate scans and sends them out at 500
	 * px/s; a scan that finds no free slot skips its shot. The speed is negative, so at 11π/24 the
	 * velocity is about (-65, -496), up and a little left, and 13π/24 mirrors it to the right.
	 */
	public void CironBulletPa(float x, float y) {

		int j;
		// three shots fanned at 11π/24, π/2 and 13π/24
		for (j = 0; j < MAX_SnowStar; j++) {
			if (danmuc[j].IsRe()) {
				danmuc[j].SetRe(false);
				danmuc[j].setPosition(x, y);
				if (!danmuc[j].isVisible()) {
					danmuc[j].setVisible(true);
				}
				danmuc[j].ReSetVelocity(-500, Math.PI * 11 / 24);
				break;
			}
		}
		for (j = 0; j < MAX_SnowStar; j++) {
			if (danmuc[j].IsRe()) {
				danmuc[j].SetRe(false);
				danmuc[j].setPosition(x, y);
				if (!danmuc[j].isVisible()) {
					danmuc[j].setVisible(true);
				}
				danmuc[j].ReSetVelocity(-500, Math.PI / 2);
				break;
			}
		}
		for (j = 0; j < MAX_SnowStar; j++) {
			if (danmuc[j].IsRe()) {
				danmuc[j].SetRe(false);
				danmuc[j].setPosition(x, y);
				if (!danmuc[j].isVisible()) {
					danmuc[j].setVisible(true);
				}
				danmuc[j].ReSetVelocity(-500, Math.PI * 13 / 24);
				break;
			}
		}
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================
	public class AboutText extends Text {

		/**
		 * Menu item. A release while the menu is open plays the click, locks the menu and shows
		 * the about dialog on the UI thread; a press while it is open blinks the text three times,
		 * 0.3 s out and 0.3 s in.
		 */
		public AboutText(float pX, float pY, IFont pFont,
				CharSequence pText, int pCharactersMaximum,
				VertexBufferObjectManager pVertexBufferObjectManager) {
			super(pX, pY, pFont, pText, pCharactersMaximum,
					pVertexBufferObjectManager);
		}

		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
				float pTouchAreaLocalX, float pTouchAreaLocalY) {
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP
					&& MenueClickAble) {
				ClickSound.play();
				MenueClickAble = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Aboutf.show();
					}
				});
			}
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN
					&& MenueClickAble) {
				this.registerEntityModifier(new LoopEntityModifier(
						new SequenceEntityModifier(new AlphaModifier(0.3f,
								1.0f, 0.0f), new AlphaModifier(0.3f, 0.0f,
								1.0f)), 3));
			}
			// The item consumes every touch.
			return true;
		}
	}

	/**
	 * Grows from 1 to 1.5 while turning 360 degrees, then shrinks back while turning again. Each
	 * half lasts 3 s, because a parallel modifier runs as long as its longest part.
	 */
	public class Circle extends AnimatedSprite {
		final LoopEntityModifier shapeModifier = new LoopEntityModifier(
				new SequenceEntityModifier(new ParallelEntityModifier(
						new ScaleModifier(2, 1f, 1.5f),
						new RotationByModifier(3, 360)),
						new ParallelEntityModifier(new ScaleModifier(2, 1.5f,
								1f), new RotationByModifier(3, 360))));

		public Circle(float pX, float pY, float pWidth, float pHeight,
				ITiledTextureRegion pTiledTextureRegion,
				VertexBufferObjectManager pVertexBufferObjectManager) {
			super(pX, pY, pWidth, pHeight, pTiledTextureRegion,
					pVertexBufferObjectManager);
			this.registerEntityModifier(shapeModifier);
		}
	}

	public class ExitText extends Text {

		/**
		 * Menu item whose release stops the loops and pools through onPause and closes the
		 * activity; a press blinks it like the other items.
		 */
		public ExitText(float pX, float pY, IFont pFont,
				CharSequence pText, int pCharactersMaximum,
				VertexBufferObjectManager pVertexBufferObjectManager) {
			super(pX, pY, pFont, pText, pCharactersMaximum,
					pVertexBufferObjectManager);
		}

		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
				float pTouchAreaLocalX, float pTouchAreaLocalY) {
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP
					&& MenueClickAble) {
				ClickSound.play();
				MenueClickAble = false;
				touhou_project_holylight.this.onPause();
				touhou_project_holylight.this.finish();
			}
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN
					&& MenueClickAble) {
				this.registerEntityModifier(new LoopEntityModifier(
						new SequenceEntityModifier(new AlphaModifier(0.3f,
								1.0f, 0.0f), new AlphaModifier(0.3f, 0.0f,
								1.0f)), 3));
			}
			return true;
		}
	}

	/**
	 * Marisa's sprite. Each frame it carries the aura emitter and the ring along before the normal
	 * update.
	 */
	public static class Kirisame_Marisa extends AnimatedSprite {

		public Kirisame_Marisa(float pX, float pY, float pWidth,
				float pHeight, ITiledTextureRegion pTiledTextureRegion,
				VertexBufferObjectManager pVertexBufferObjectManager) {
			super(pX, pY, pWidth, pHeight, pTiledTextureRegion,
					pVertexBufferObjectManager);
		}

		@Override
		protected void onManagedUpdate(final float pSecondsElapsed) {
			mEmitter.setCenter(this.mX + 20, this.mY + 32);
			// The 128-px ring at offset (-45.5, -35.5) is centred at (x + 18.5, y + 28.5), close
			// to the middle (x + 17.5, y + 32) of Marisa's 35 x 64 box.
			circle.setPosition(this.mX - 45.5f, this.mY - 35.5f);
			super.onManagedUpdate(pSecondsElapsed);
		}
	}

	/**
	 * Health line in light blue (92, 193, 249 out of 255). It scales from its left end, so a lower
	 * MarisaBlood shortens it from the right. It attaches itself to MainScene, which has to exist
	 * first.
	 */
	public class MarisaBloodLine extends Line {

		public MarisaBloodLine(float pX1, float pY1, float pX2, float pY2,
				float pLineWidth, VertexBufferObjectManager pVertexBufferObjectManager) {
			super(pX1, pY1, pX2, pY2, pLineWidth, pVertexBufferObjectManager);
			this.setColor(92 / 255f, 193 / 255f, 249 / 255f);
			this.setScaleCenterX(0);
			MainScene.attachChild(this);
		}
	}

	/**
	 * Pooled bullet. re true means the slot is free; cadan is the one graze reward the bullet
	 * still holds; timed marks a pending kind-4, 5 or 6 behaviour; kind chooses what it collides
	 * with; frame spaces out the collision checks.
	 */
	public class Starsprite extends AnimatedSprite {
		PhysicsHandler physicshandler;
		boolean cadan, re, timed;
		int kind, frame;

		public Starsprite(float pX, float pY, float pWidth, float pHeight,
				ITiledTextureRegion pTextureRegion,
				VertexBufferObjectManager pVertexBufferObjectManager, int kind) {
			super(pX, pY, pWidth, pHeight, pTextureRegion,
					pVertexBufferObjectManager);

			// The physics handler moves the sprite by its velocity and acceleration, but only when
			// super.onManagedUpdate runs, which happens only for claimed bullets, so free ones
			// stay parked.
			physicshandler = new PhysicsHandler(this);
			registerUpdateHandler(physicshandler);
			// Attaches itself, so MainScene must exist before any pool is filled.
			MainScene.attachChild(this);
			cadan = true;
			this.kind = kind;
			re = true;
			timed = false;
			// random start offset for the every-fifth-frame collision check
			this.frame = (int) (Math.random() * 5);
		}

		@Override
		protected void onManagedUpdate(float pSecondsElapsed) {
			switch (kind) {
			case 0:
				if (!IsRe()) {
					if (mY > CAMERA_HEIGHT + 50 || mY < -50 || mX < -50
							|| mX > CAMERA_WIDTH + 50) {
						// A shot returns to the pool once it is more than 50 px outside the
						// camera. Recycling re-arms the graze flag and clears timed, so a timer
						// task still pending for the old shot leaves the slot alone unless another
						// timed shot has taken it.
						SetRe(true);
						this.setcadan(true);
						this.SetTimer(false);
						// Every 50th freed enemy bullet pays 5 charge and 1 point. While
						// SkillPoint is 100 or Cirno is down the count keeps rising, and it pays
						// out on the first recycle after both conditions hold again.
						CandanRewardTemp++;
						if (CandanRewardTemp >= 50 && SkillPoint < 100
								&& CirnoAlive) {
							CandanRewardTemp = 0;
							SkillPoint += 5;
							Score += 1;
							skillpoint.setText("冰凍之力:" + SkillPoint + "%");
							score.setText("分數:" + Score);
						}
					}
				}
				// A collision test runs every fifth frame of each bullet; the random start in the
				// constructor spreads the 150 bullets across those frames.
				if (!IsRe()) {
					this.frame++;
					if (this.frame >= 5) {
						this.frame = 0;
						// A hit hides the bullet so it can't hit twice, buzzes for 50 ms and calls
						// CirnoHit.
						if (this.isVisible() && Cirno_p.collidesWith(this)
								&& Cirno.isVisible()) {
							this.setVisible(false);
							vibrator.vibrate(50);								
							CirnoHit();
						}
						// A graze touches Cirno but not the hitbox and pays once per launch while
						// the charge is below 100: 5 charge and 10 points, so 20 grazes fill the
						// charge from 0.
						if (this.isVisible() && Cirno.collidesWith(this)
								&& Cirno.isVisible()
								&& !Cirno_p.collidesWith(this) && cadan()
								&& SkillPoint < 100) {
							SkillPoint += 5;
							Score += 10;
							skillpoint.setText("冰凍之力:" + SkillPoint + "%");
							score.setText("分數:" + Score);
							this.setcadan(false);
						}
						// Once the charge is full, the charge effects appear and Cirno becomes a
						// touch area, so touching Cirno opens the spell dialog; the
						// particle-visibility check makes this run once per charge.
						if (SkillPoint >= 100
								&& !mSkillParticleSystem.isVisible() && CirnoAlive) {
							mSkillParticleSystem.setVisible(true);
							skillhex.setVisible(true);
							MainScene.registerTouchArea(Cirno);
							MainScene.setTouchAreaBindingOnActionDownEnabled(true);
						}
					}

					super.onManagedUpdate(pSecondsElapsed);
				}
				break;
			// Cirno's shots are freed off-screen without the graze and timer resets that enemy
			// bullets get.
			case 1:
				if (!IsRe()) {
					if (mY > CAMERA_HEIGHT + 50 || mY < -50 || mX < -50
							|| mX > CAMERA_WIDTH + 50) {
						SetRe(true);
					}
				}
				if (!IsRe()) {
					this.frame++;
					if (this.frame >= 5) {
						this.frame = 0;
						// Each hit on a visible Marisa hides the shot and takes 0.01 health. From
						// 1.0, about 100 hits empty the line, and the next hit drops the value
						// below 0 and calls MarisaHit.
						if (this.isVisible() && Marisa.collidesWith(this)
								&& Marisa.isVisible()) {
							this.setVisible(false);
							MarisaBlood -= 0.01f;
							if (MarisaBlood >= 0) {
								MarisaLine.setScaleX(MarisaBlood);
							} else {
								MarisaHit();
							}
						}
					}
					super.onManagedUpdate(pSecondsElapsed);
				}
				break;
			}
		}

		/**
		 * Turns speed and angle into x and y velocity: CironBulletPa's speed of -500 at π/2 gives
		 * (0, -500), straight up.
		 */
		public void ReSetVelocity(float speed, double angle) {
			physicshandler.setVelocity((float) (speed * Math.cos(angle)),
					(float) (speed * Math.sin(angle)));
		}

		/**
		 * axis 0 sets x, axis 1 sets y, and any other value changes nothing.
		 */
		public void ReSetAcceleration(int axis, float a) {
			switch (axis) {
			case 0:
				physicshandler.setAccelerationX(a);
				break;
			case 1:
				physicshandler.setAccelerationY(a);
				break;
			}
		}

		public void PhysicshandlerReset() {
			physicshandler.reset();
		}

		public boolean cadan() {
			return cadan;
		}

		public boolean IsRe() {
			return re;
		}

		public boolean IsTimer() {
			return timed;
		}

		public void setcadan(boolean b) {
			cadan = b;
		}

		public void SetRe(boolean c) {
			re = c;
		}

		public void SetTimer(boolean d) {
			timed = d;
		}
	}

	/**
	 * Cirno's sprite. Its touch handler only receives touches after the charge first fills, since
	 * that is when it is registered as a touch area.
	 */
	private class MainActor extends AnimatedSprite {
		public MainActor(float pX, float pY, float pWidth, float pHeight,
				ITiledTextureRegion pTiledTextureRegion,
				VertexBufferObjectManager pVertexBufferObjectManager) {
			super(pX, pY, pWidth, pHeight, pTiledTextureRegion,
					pVertexBufferObjectManager);
		}

		public boolean onAreaTouched(final TouchEvent pAreaTouchEvent,
				final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
			if (pAreaTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
				// Opens the spell dialog on the UI thread while the charge marker is shown.
				if (skillhex.isVisible()) {
					runOnUiThread(new Thread() {
						@Override
						public void run() {
							Callf.show();
						}
					});
				}
			}
			return true;
		}

		@Override
		protected void onManagedUpdate(final float pSecondsElapsed) {
			// Keeps the hitbox at the same offset as in creatMainScene.
			Cirno_p.setPosition(this.mX + 15, this.mY + 18);

			// Picks the tile from the change in x since the last frame: more than 2 px left gives
			// tile 2, within 2 px gives tile 0, and more than 2 px right gives tile 1. A move from
			// 600 to 595 is -5, so tile 2.
			if (this.mX - LastPositionX < -2) {
				Cirno.stopAnimation(2);
			} else {
				if (Math.abs(this.mX - LastPositionX) <= 2) {
					Cirno.stopAnimation(0);
				} else {
					Cirno.stopAnimation(1);
				}
			}

			// Keeps the 51 x 61 sprite inside the camera, with x from 0 to W - 51 and y from 0 to
			// H - 61.
			if (this.mX < 0) {
				this.mX = 0;
			} else {
				if (this.mX > CAMERA_WIDTH - 51) {
					this.mX = CAMERA_WIDTH - 51;
				}
			}

			if (this.mY < 0) {
				this.mY = 0;
			} else {
				if (this.mY > CAMERA_HEIGHT - 61) {
					this.mY = CAMERA_HEIGHT - 61;
				}
			}
			this.setPosition(this.mX, this.mY);
			// The charge emitter and marker follow the clamped position.
			mSkillEmitter.setCenter(mX + 30, mY + 32);
			skillhex.setPosition(this.mX - 39, this.mY - 34);
			// Saved after clamping; the next frame's tile choice compares against this value.
			touhou_project_holylight.LastPositionX = this.mX;
			super.onManagedUpdate(pSecondsElapsed);
		}
	}

	/**
	 * Start item. A release while the menu is open runs the whole game start on a pool thread. It
	 * builds MainScene, waits 0.9 s, hides the menu, slides the menu title right by an eighth of
	 * the width and CirnoOpen in from the left, and shows the blinking girl sprite. After 8 s more
	 * it stops the intro music and switches to MainScene.
	 */
	public class StartGameText extends Text {

		public StartGameText(float pX, float pY, IFont pFont,
				CharSequence pText, int pCharactersMaximum,
				VertexBufferObjectManager pVertexBufferObjectManager) {
			super(pX, pY, pFont, pText, pCharactersMaximum,
					pVertexBufferObjectManager);
		}

		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
				float pTouchAreaLocalX, float pTouchAreaLocalY) {
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP
					&& MenueClickAble) {
				ClickSound.play();
				MenueClickAble = false;
				pool.submit(new Thread() {
					@Override
					public void run() {
						// Built before the switch so the pools, HUD and Cirno exist when MainScene
						// first updates.
						creatMainScene();
						try {
							Thread.sleep(900);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						startgametext.setVisible(false);
						tipstext.setVisible(false);
						exittext.setVisible(false);
						abouttext.setVisible(false);
						mHelloText.registerEntityModifier(new PathModifier(
								0.8f, new PathModifier.Path(2).to(
										CAMERA_WIDTH / 5, CAMERA_HEIGHT / 5)
										.to(CAMERA_WIDTH / 5 + CAMERA_WIDTH / 8,
												CAMERA_HEIGHT / 5)));
						CirnoOpen.registerEntityModifier(new PathModifier(0.8f,
								new PathModifier.Path(2).to(-300, 0).to(0, 0)));
						OpenScene.attachChild(CirnoOpen);
						OpenScene.attachChild(Gril);
						try {
							Thread.sleep(8000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (OpenMusic.isPlaying()) {
							OpenMusic.stop();
						}
						// The scene switch comes about 8.9 s after the tap.
						touhou_project_holylight.this.mEngine
								.setScene(MainScene);
						// A thread of its own, since a pause during the intro cuts the sleep above
						// short with the pool already shut down.
						new Thread() {
							@Override
							public void run() {
								// Eight stars fly from the edges to Marisa's starting spot over 2
								// s; the last one shows Marisa, starts ai() and submits
								// CironBullet, which begins the fight.
								OpenStar(true, mStarSkillsRegion,
										(float) (Math.random() * CAMERA_WIDTH),
										0, CAMERA_WIDTH / 2 + 64, 64f, false,
										null);
								OpenStar(true, mStarSkillsRegion,
										(float) (Math.random() * CAMERA_WIDTH + CAMERA_WIDTH / 4),
										0, CAMERA_WIDTH / 2 + 64, 64f, false,
										null);
								OpenStar(true, mStarSkillsRegion,
										CAMERA_WIDTH,
										(float) (Math.random() * CAMERA_HEIGHT),
										CAMERA_WIDTH / 2 + 64, 64f, false, null);
								OpenStar(true, mStarSkillsRegion,
										CAMERA_WIDTH,
										(float) (Math.random() * CAMERA_HEIGHT)
												+ CAMERA_HEIGHT / 3,
										CAMERA_WIDTH / 2 + 64, 64f, false, null);
								OpenStar(true, mStarSkillsRegion,
										(float) (Math.random() * CAMERA_WIDTH),
										CAMERA_HEIGHT, CAMERA_WIDTH / 2 + 64,
										64f, false, null);
								OpenStar(true, mStarSkillsRegion,
										(float) (Math.random() * CAMERA_WIDTH + CAMERA_WIDTH / 4),
										CAMERA_HEIGHT, CAMERA_WIDTH / 2 + 64,
										64f, false, null);
								OpenStar(true, mStarSkillsRegion, 0,
										(float) (Math.random() * CAMERA_HEIGHT),
										CAMERA_WIDTH / 2 + 64, 64f, false, null);
								OpenStar(true, mStarSkillsRegion, 0,
										(float) (Math.random() * CAMERA_HEIGHT)
												+ CAMERA_HEIGHT / 3,
										CAMERA_WIDTH / 2 + 64, 64f, true,
										CironBullet);
							}
						}.start();
						// Refreshes the FPS caption 20 times a second with two decimals.
						MainScene.registerUpdateHandler(new TimerHandler(0.05f,
								true, new ITimerCallback() {
									@Override
									public void onTimePassed(
											TimerHandler pTimerHandler) {
										FPSText.setText("FPS:"
												+ String.format("%.2f",
														fpsCounter.getFPS()));
									}
								}));
						try {
							Thread.sleep(600);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// The main music starts 0.6 s after the switch.
						MainMusic.play();
					}
				});
			}
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN
					&& MenueClickAble) {
				this.registerEntityModifier(new LoopEntityModifier(
						new SequenceEntityModifier(new AlphaModifier(0.3f,
								1.0f, 0.0f), new AlphaModifier(0.3f, 0.0f,
								1.0f)), 3));
			}
			return true;
		}
	}

	public class TipsText extends Text {

		/**
		 * Menu item that shows the help dialog on release and blinks on press, under the same
		 * MenueClickAble gate as the other items.
		 */
		public TipsText(float pX, float pY, IFont pFont,
				CharSequence pText, int pCharactersMaximum,
				VertexBufferObjectManager pVertexBufferObjectManager) {
			super(pX, pY, pFont, pText, pCharactersMaximum,
					pVertexBufferObjectManager);
		}

		@Override
		public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
				float pTouchAreaLocalX, float pTouchAreaLocalY) {
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP
					&& MenueClickAble) {
				ClickSound.play();
				MenueClickAble = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Tipsf.show();
					}
				});
			}
			if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN
					&& MenueClickAble) {
				this.registerEntityModifier(new LoopEntityModifier(
						new SequenceEntityModifier(new AlphaModifier(0.3f,
								1.0f, 0.0f), new AlphaModifier(0.3f, 0.0f,
								1.0f)), 3));
			}
			return true;
		}
	}
}
