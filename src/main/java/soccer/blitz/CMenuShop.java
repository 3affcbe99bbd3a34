/*
 * Runs the in-game shop screen: a backdrop, a title, coin-pack and no-adverts buttons, an exit
 * arrow, and three horizontal scrollers for balls, areas and power upgrades, all drawn with OpenGL
 * ES 2.0 in a -1..1 orthographic space. Update routes touch input to a modal yes/no dialog when it
 * is active, otherwise to the buttons and scrollers, and otherwise eases the slide-in or slide-out
 * offsets that Render turns into translation matrices. Scroller clicks open the dialog, whose
 * callback either spends coins through BuyItem or starts a real-money purchase through BuyCoins.
 * The activity later reports that purchase through ShopCallback, which clears m_ShopProcessing;
 * while that flag is set, new purchases and exiting are blocked. Unlocks, levels, coins and
 * selections live in the shared CSaveManager data, which is saved after each purchase and on exit.
 */
package soccer.blitz;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

public class CMenuShop extends CMenuBase
{
	/**
	 * Product ids passed to the activity's in-app purchase call, and matched again in ShopCallback
	 * to decide what to grant.
	 */
	public static final String m_InAppPurchaseString_NoAdverts = "noads";
	public static final String m_InAppPurchaseString_SmallCoins = "smallcoins2";
	public static final String m_InAppPurchaseString_MedCoins = "medcoins2";
	public static final String m_InAppPurchaseString_LargeCoins = "largecoins";

	RenderObject	m_BackDrop;

	RenderObject	m_ShopTitle;
	
	CButton	m_BuySmallCoinsButton;
	CButton	m_BuyMedCoinsButton;
	CButton	m_BuyLargeCoinsButton;
	CButton	m_NoAddsButton;
	CButton	m_ExitButton;

	/**
	 * Item order in each scroller matches the index order of the cost and name arrays below and of
	 * the save data's unlock arrays, so a clicked icon id indexes all of them directly.
	 */
	CHScroller	m_BallScroller;
	CHScroller	m_AreaScroller;
	CHScroller	m_PowerScroller;

	/**
	 * Highlight sprites created over the first slot of the ball and area scrollers and shifted in
	 * Render to the currently selected index.
	 */
	RenderObject	m_SelectedBall;
	RenderObject	m_SelectedArea;

	RenderObject	m_CoinIcon;
	CScreenString	m_CoinString;

	/**
	 * Cast to MainActivity whenever a purchase is started, so SetUp must receive a MainActivity as
	 * its context.
	 */
	Context					m_MainActivity;

	// SFX
	int				m_ButtonInSFX;
	int				m_ButtonOutSFX;
	int				m_PurchaseSFX;

	/**
	 * Coin prices by area index; index 0 costs nothing, and ClickedScroller only offers a purchase
	 * for locked entries.
	 */
	final int AreaCost[] = { 0, 1500, 3000, 6000, 10000, 16000, 24000, 33000, 45000, 75000 };
	final String AreaName[] = { "School", "Prison", "Beach", "Playground", "Garage", "Crash Site", "German Wall", "Castle", "Concert", "Stadium" };

	/**
	 * Coin prices by ball index, with the same layout and the same free first entry as the area
	 * table.
	 */
	final int BallCost[] = { 0, 1000, 2000, 4000, 7000, 11000, 16000, 22000, 30000, 50000 };
	final String BallName[] = { "Classico", "Swift", "Ace", "Omega", "Delta", "Toreador", "Colt", "Diamond", "Elite", "Gold" };

	// One extra entry per power for the fully upgraded state
	final int Power_NoskullCost[] = { 100, 200, 300, 400, 500, 600, 700, 800, 900, 1000, 0 };
	final int Power_ComboShieldCost[] = { 500, 1000, 1500, 2000, 2500, 0 };
	final int Power_ComboBoostCost[] = { 1000, 2000, 3000, 4000, 5000, 0 };
	final int Power_TimeBoostCost[] = { 2000, 4000, 6000, 0 };
	/**
	 * Number of levels each power can reach, indexed like PowerName. Each power cost table holds
	 * MaxPower+1 entries and is indexed by the current level, so at the cap (for example Extra
	 * Time at level 3) the lookup lands on the final 0 entry instead of running past the end.
	 */
	final int MaxPower[] = { 10, 5, 5, 3 };
	final String PowerName[] = { "No Skull", "Combo Shield", "Combo Boost", "Extra Time" };

	/**
	 * Vertical slide offsets for the top and bottom groups, eased toward their targets in Update
	 * and written into the entry matrices in Render; the top offset, doubled, also drives the
	 * horizontal slide of the scrollers, arrows and dialog.
	 */
	float	m_TopOffset;
	float	m_BottomOffset;
	float	m_TopTargetOffset;
	float	m_BottomTargetOffset;

	/**
	 * Scratch matrices reused for every draw; only their translation elements are changed after
	 * SetUp sets them to identity.
	 */
	private float	m_SlidersMatrix[] = new float[16];
	private float	m_WorkMatrix[] = new float[16];
	private float	m_TopEntryMatrix[] = new float[16];
	private float	m_SideEntryMatrix[] = new float[16];
	private float	m_BottomEntryMatrix[] = new float[16];

	/**
	 * Divisor for the easing step: each frame closes 1/8 of the remaining gap, independent of
	 * frame_time.
	 */
	float	m_Damping = 8f;

	// Dialog
	GLDialog	m_MultiYesNoDialog = new GLDialog();

	/**
	 * Set when a real-money purchase is started and cleared only by ShopCallback; while set,
	 * further purchases and SetUpExit do nothing.
	 */
	boolean	m_ShopProcessing = false;

	@Override
	public void SetUp(Context context, float screen_w, float screen_h)
	{
		super.SetUp(context, screen_w, screen_h);
		
		m_MainActivity = context;
		
		// These three sound ids are shared by every button and played by ClickedScroller and
		// BuyItem.
		m_ButtonInSFX = CSoundManager.AddSound(R.raw.button_in);
		m_ButtonOutSFX = CSoundManager.AddSound(R.raw.button_out);
		m_PurchaseSFX = CSoundManager.AddSound(R.raw.buy_something);
		
		// Back drop
		m_BackDrop = RenderObject.GenerateSprite(-1f, -1f, 2f, 2f, 0f, 0f, 1f, 1f, 1f, 1f, 1f, 1f);
		// The backdrop sprite spans -1..1 on both axes, filling the whole orthographic view.
		m_BackDrop.SetTexture(context, R.drawable.menubackdrop);

		// Title
		m_ShopTitle = RenderObject.GenerateSprite(-0.95f, 0.78f, 1.9f, 0.2f, 0f, 0f, 1f, 1f, 1f, 1f, 1f, 1f);
		m_ShopTitle.SetTexture(context, R.drawable.shoptitle);

		// Buttons
		m_NoAddsButton = new CButton();
		m_NoAddsButton.SetUp(-0.995f, -0.99f, 0.65f, 0.175f, R.drawable.shopnoadds, R.drawable.shopnoaddsin, context);
		m_NoAddsButton.SetSFXIds(m_ButtonInSFX, m_ButtonOutSFX);
		
		m_BuySmallCoinsButton = new CButton();
		// The three coin buttons sit side by side in one row, each 0.65 wide, just above the
		// no-adverts button.
		m_BuySmallCoinsButton.SetUp(-0.995f, -0.8f, 0.65f, 0.175f, R.drawable.shopbuycoins100, R.drawable.shopbuycoins100in, context);
		m_BuySmallCoinsButton.SetSFXIds(m_ButtonInSFX, m_ButtonOutSFX);
		
		m_BuyMedCoinsButton = new CButton();
		m_BuyMedCoinsButton.SetUp(-0.325f, -0.8f, 0.65f, 0.175f, R.drawable.shopbuycoins1000, R.drawable.shopbuycoins1000in, context);
		m_BuyMedCoinsButton.SetSFXIds(m_ButtonInSFX, m_ButtonOutSFX);
		
		m_BuyLargeCoinsButton = new CButton();
		m_BuyLargeCoinsButton.SetUp(0.35f, -0.8f, 0.65f, 0.175f, R.drawable.shopbuycoins10000, R.drawable.shopbuycoins10000in, context);
		m_BuyLargeCoinsButton.SetSFXIds(m_ButtonInSFX, m_ButtonOutSFX);

		m_ExitButton = new CButton();
		m_ExitButton.SetUp(0.55f, -0.995f, 0.38f, 0.2f, R.drawable.backarrow, R.drawable.backarrowin, context);
		m_ExitButton.SetSFXIds(m_ButtonInSFX, m_ButtonOutSFX);

		// Scroller
		CFootballShootOutSaveData ptr_save_data = CSaveManager.GetData();

		// Generate ball scroller
		m_BallScroller = new CHScroller();
		// For balls and areas, both flags passed are the inverse of the saved unlock state, so an
		// owned item passes false twice.
		m_BallScroller.SetUp(-0.95f, 0.35f, 0.5f, 0.3f, 0.3f, context);
		m_BallScroller.AddItem(BallCost[0], BallName[0], !ptr_save_data.m_BallUnlocks[0], !ptr_save_data.m_BallUnlocks[0], R.drawable.shopballicon1, context);
		m_BallScroller.AddItem(BallCost[1], BallName[1], !ptr_save_data.m_BallUnlocks[1], !ptr_save_data.m_BallUnlocks[1], R.drawable.shopballicon2, context);
		m_BallScroller.AddItem(BallCost[2], BallName[2], !ptr_save_data.m_BallUnlocks[2], !ptr_save_data.m_BallUnlocks[2], R.drawable.shopballicon3, context);
		m_BallScroller.AddItem(BallCost[3], BallName[3], !ptr_save_data.m_BallUnlocks[3], !ptr_save_data.m_BallUnlocks[3], R.drawable.shopballicon4, context);
		m_BallScroller.AddItem(BallCost[4], BallName[4], !ptr_save_data.m_BallUnlocks[4], !ptr_save_data.m_BallUnlocks[4], R.drawable.shopballicon5, context);
		m_BallScroller.AddItem(BallCost[5], BallName[5], !ptr_save_data.m_BallUnlocks[5], !ptr_save_data.m_BallUnlocks[5], R.drawable.shopballicon6, context);
		m_BallScroller.AddItem(BallCost[6], BallName[6], !ptr_save_data.m_BallUnlocks[6], !ptr_save_data.m_BallUnlocks[6], R.drawable.shopballicon7, context);
		m_BallScroller.AddItem(BallCost[7], BallName[7], !ptr_save_data.m_BallUnlocks[7], !ptr_save_data.m_BallUnlocks[7], R.drawable.shopballicon8, context);
		m_BallScroller.AddItem(BallCost[8], BallName[8], !ptr_save_data.m_BallUnlocks[8], !ptr_save_data.m_BallUnlocks[8], R.drawable.shopballicon9, context);
		m_BallScroller.AddItem(BallCost[9], BallName[9], !ptr_save_data.m_BallUnlocks[9], !ptr_save_data.m_BallUnlocks[9], R.drawable.shopballicon10, context);

		// Generate area scroller
		m_AreaScroller = new CHScroller();
		// Placed 0.4 below the ball scroller, with the same item size.
		m_AreaScroller.SetUp(-0.95f, -0.05f, 0.5f, 0.3f, 0.3f, context);
		m_AreaScroller.AddItem(AreaCost[0], AreaName[0], !ptr_save_data.m_AreaUnlocks[0], !ptr_save_data.m_AreaUnlocks[0], R.drawable.shopareaicon1, context);
		m_AreaScroller.AddItem(AreaCost[1], AreaName[1], !ptr_save_data.m_AreaUnlocks[1], !ptr_save_data.m_AreaUnlocks[1], R.drawable.shopareaicon2, context);
		m_AreaScroller.AddItem(AreaCost[2], AreaName[2], !ptr_save_data.m_AreaUnlocks[2], !ptr_save_data.m_AreaUnlocks[2], R.drawable.shopareaicon3, context);
		m_AreaScroller.AddItem(AreaCost[3], AreaName[3], !ptr_save_data.m_AreaUnlocks[3], !ptr_save_data.m_AreaUnlocks[3], R.drawable.shopareaicon4, context);
		m_AreaScroller.AddItem(AreaCost[4], AreaName[4], !ptr_save_data.m_AreaUnlocks[4], !ptr_save_data.m_AreaUnlocks[4], R.drawable.shopareaicon5, context);
		m_AreaScroller.AddItem(AreaCost[5], AreaName[5], !ptr_save_data.m_AreaUnlocks[5], !ptr_save_data.m_AreaUnlocks[5], R.drawable.shopareaicon6, context);
		m_AreaScroller.AddItem(AreaCost[6], AreaName[6], !ptr_save_data.m_AreaUnlocks[6], !ptr_save_data.m_AreaUnlocks[6], R.drawable.shopareaicon7, context);
		m_AreaScroller.AddItem(AreaCost[7], AreaName[7], !ptr_save_data.m_AreaUnlocks[7], !ptr_save_data.m_AreaUnlocks[7], R.drawable.shopareaicon8, context);
		m_AreaScroller.AddItem(AreaCost[8], AreaName[8], !ptr_save_data.m_AreaUnlocks[8], !ptr_save_data.m_AreaUnlocks[8], R.drawable.shopareaicon9, context);
		m_AreaScroller.AddItem(AreaCost[9], AreaName[9], !ptr_save_data.m_AreaUnlocks[9], !ptr_save_data.m_AreaUnlocks[9], R.drawable.shopareaicon10, context);

		// Generate power scroller
		m_PowerScroller = new CHScroller();
		m_PowerScroller.SetUp(-0.95f, -0.475f, 0.5f, 0.3f, 0.45f, context);
		// The price shown is the cost table entry at the current level and the label carries that
		// level, e.g. "No Skull x3" at price 400. The first flag is true while no level is owned,
		// the second while the level is still below MaxPower.
		m_PowerScroller.AddItem(Power_NoskullCost[CSaveManager.GetData().m_PowerUnlocks[0]], PowerName[0] + " x" + CSaveManager.GetData().m_PowerUnlocks[0], ptr_save_data.m_PowerUnlocks[0] == 0, ptr_save_data.m_PowerUnlocks[0] < MaxPower[0], R.drawable.power_icon_noskull, context);
		m_PowerScroller.AddItem(Power_ComboShieldCost[CSaveManager.GetData().m_PowerUnlocks[1]], PowerName[1] + " x" + CSaveManager.GetData().m_PowerUnlocks[1], ptr_save_data.m_PowerUnlocks[1] == 0, ptr_save_data.m_PowerUnlocks[1] < MaxPower[1], R.drawable.power_icon_comboshield, context);
		m_PowerScroller.AddItem(Power_ComboBoostCost[CSaveManager.GetData().m_PowerUnlocks[2]], PowerName[2] + " x" + CSaveManager.GetData().m_PowerUnlocks[2], ptr_save_data.m_PowerUnlocks[2] == 0, ptr_save_data.m_PowerUnlocks[2] < MaxPower[2], R.drawable.power_icon_comboboost, context);
		m_PowerScroller.AddItem(Power_TimeBoostCost[CSaveManager.GetData().m_PowerUnlocks[3]], PowerName[3] + " x" + CSaveManager.GetData().m_PowerUnlocks[3], ptr_save_data.m_PowerUnlocks[3] == 0, ptr_save_data.m_PowerUnlocks[3] < MaxPower[3], R.drawable.power_icon_time, context);

		// Selection highlights
		m_SelectedBall = RenderObject.GenerateSprite(-0.95f, 0.35f, 0.5f, 0.3f, 0f, 0f, 1f, 1f, 1f, 1f, 1f, 1f);
		// Same rectangle as the first ball slot; Render adds the scroll offset and the selected
		// index to move it.
		m_SelectedBall.SetTexture(context, R.drawable.shopselected);

		m_SelectedArea = RenderObject.GenerateSprite(-0.95f, -0.05f, 0.5f, 0.3f, 0f, 0f, 1f, 1f, 1f, 1f, 1f, 1f);
		m_SelectedArea.SetTexture(context, R.drawable.shopselected);

		// Coin icon
		m_CoinIcon = RenderObject.GenerateSprite(-0.3f, -0.975f, 0.25f, 0.15f, 0f, 0f, 1f, 1f, 1f, 1f, 1f, 1f);
		m_CoinIcon.SetTexture(context, R.drawable.coinicon);

		// Coin string
		m_CoinString = new CScreenString();
		// Left-aligned just right of the coin icon, showing the saved coin total; it is refreshed
		// in Reset, BuyItem and ShopCallback.
		m_CoinString.Setup(true, context, R.drawable.font);
		m_CoinString.SetPosition(-0.05f, -0.95f, CScreenString.e_F_Align.e_FA_Left);
		m_CoinString.SetScale(0.004f);
		m_CoinString.SetString("" + ptr_save_data.m_CoinCount);

		// Set identity matrix
		Matrix.setIdentityM(m_SlidersMatrix, 0);
		// Starting from identity means Render only needs to write translation elements 12 (x) and
		// 13 (y) of these column-major matrices.
		Matrix.setIdentityM(m_TopEntryMatrix, 0);
		Matrix.setIdentityM(m_SideEntryMatrix, 0);
		Matrix.setIdentityM(m_BottomEntryMatrix, 0);

		// Dialog
		m_MultiYesNoDialog.SetUp(context);
	}

	@Override
	public void Update(float frame_time, boolean touching, float in_x, float in_y)
	{
		// While the dialog is open it takes all input, so the buttons and scrollers below cannot
		// react until it closes.
		if (m_MultiYesNoDialog.IsActive() == true)
		{
			// Converts pixel coordinates into the -1..1 view with y pointing up; on a 1080x1920
			// screen a touch at (810, 480) becomes (0.5, 0.5).
			final float input_x = (in_x - m_ScreenW/2)/(m_ScreenW/2);
			final float input_y = -(in_y - m_ScreenH/2)/(m_ScreenH/2);
			
			m_MultiYesNoDialog.Update(touching, input_x, input_y);
		}
		else if (m_MenuState == e_MENU_STATE.e_MS_ALIVE)
		{		
			final float input_x = (in_x - m_ScreenW/2)/(m_ScreenW/2);
			final float input_y = -(in_y - m_ScreenH/2)/(m_ScreenH/2);

			// Every button and scroller is updated before any press is tested, so each sees this
			// frame's touch state.
			m_BuySmallCoinsButton.Update(touching, input_x, input_y);
			m_BuyMedCoinsButton.Update(touching, input_x, input_y);
			m_BuyLargeCoinsButton.Update(touching, input_x, input_y);
			m_NoAddsButton.Update(touching, input_x, input_y);
			m_ExitButton.Update(touching, input_x, input_y);

			m_BallScroller.Update(touching, input_x, input_y, frame_time);
			m_AreaScroller.Update(touching, input_x, input_y, frame_time);
			m_PowerScroller.Update(touching, input_x, input_y, frame_time);

			// The else-if chain acts on at most one press per frame, in this priority order.
			if (m_ExitButton.IsPressed())
			{
				SetUpExit();

				// Reset runs even when SetUpExit refuses to exit during a pending purchase, so the
				// press is not seen again next frame.
				m_ExitButton.Reset();
			}
			else if (m_BuySmallCoinsButton.IsPressed())
			{
				m_BuySmallCoinsButton.Reset();

				// Each coin button passes exactly one pack's value, which BuyCoins maps back to
				// that pack's product id.
				BuyCoins(10000);
			}
			else if (m_BuyMedCoinsButton.IsPressed())
			{
				m_BuyMedCoinsButton.Reset();

				BuyCoins(100000);
			}
			else if (m_BuyLargeCoinsButton.IsPressed())
			{
				m_BuyLargeCoinsButton.Reset();

				BuyCoins(300000);
			}
			else if (CSaveManager.GetData().m_AdsOn && m_NoAddsButton.IsPressed())
			{
				// The button is only tested while adverts are on, which matches Render hiding it
				// once they are off.
				m_NoAddsButton.Reset();

				if (!m_ShopProcessing)
				{
					// Set before posting the request, so further presses are ignored until
					// ShopCallback answers.
					m_ShopProcessing = true;
					
					// runOnUiThread hands the purchase call to the activity's UI thread; the flag
					// above is already set when it runs.
					final MainActivity ptr_act = (MainActivity)m_MainActivity;
					ptr_act.runOnUiThread(new Runnable()
					{
						public void run()
						{
							ptr_act.GooglePlayInAppPurchase(m_InAppPurchaseString_NoAdverts);
						}
					});
				}
			}
			else if (m_BallScroller.DidClickIcon())
			{
				// Scroller clicks are checked last, so they are handled only on frames with no
				// button press.
				ClickedScroller(e_scrollers.BALL, m_BallScroller.GetClickedIconId());
			}
			else if (m_AreaScroller.DidClickIcon())
			{
				ClickedScroller(e_scrollers.AREA, m_AreaScroller.GetClickedIconId());
			}
			else if (m_PowerScroller.DidClickIcon())
			{
				ClickedScroller(e_scrollers.POWER, m_PowerScroller.GetClickedIconId());
			}
		}
		else if (m_MenuState != e_MENU_STATE.e_MS_DEAD)
		{
			// During entry and exit the scrollers get no touch, but their per-frame time still
			// advances.
			m_BallScroller.Update(false, 0, 0, frame_time);
			m_AreaScroller.Update(false, 0, 0, frame_time);
			m_PowerScroller.Update(false, 0, 0, frame_time);

			// Easing example: starting at 1.0 with target 0, the top offset goes 0.875, 0.766,
			// 0.670 and so on, reaching the 0.005 snap after about 40 frames.
			m_TopOffset += (m_TopTargetOffset - m_TopOffset)/m_Damping;
			m_BottomOffset += (m_BottomTargetOffset - m_BottomOffset)/m_Damping;

			// Only the top offset is tested; both offsets start and end the same distance from
			// their targets and use the same damping, so the bottom offset is snapped at the same
			// moment.
			if (Math.abs(m_TopOffset - m_TopTargetOffset) < 0.005f)
			{
				m_TopOffset = m_TopTargetOffset;
				m_BottomOffset = m_BottomTargetOffset;

				// Any non-entry state that reaches this point is treated as exiting and ends as
				// dead.
				if (m_MenuState == e_MENU_STATE.e_MS_ENTRY)
				{
					m_MenuState = e_MENU_STATE.e_MS_ALIVE;
				}
				else
				{
					m_MenuState = e_MENU_STATE.e_MS_DEAD;
				}
			}
		}
	}

	@Override
	public void Render(int mvp_matrix_h, int vert_pos_h, int vert_uv_h, int vert_col_h, int vert_texture_h)
	{
		// The backdrop covers the whole view and is drawn opaque with the plain orthographic
		// matrix; blending is enabled afterwards for everything drawn over it.
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glCullFace(GLES20.GL_BACK);
		
 		GLES20.glUniformMatrix4fv(mvp_matrix_h, 1, false, m_OrthMatrix, 0);
		
		m_BackDrop.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);

		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glCullFace(GLES20.GL_BACK);
		
		// At entry start the title sits 1 unit up, the buttons 1 unit down, and the side elements
		// 2 units right, which is one full view width; all three reach 0 together.
		m_TopEntryMatrix[13] = m_TopOffset;
		m_SideEntryMatrix[12] = m_TopOffset*2;
		m_BottomEntryMatrix[13] = m_BottomOffset;

		// Render title
		Matrix.multiplyMM(m_WorkMatrix, 0, m_OrthMatrix, 0, m_TopEntryMatrix, 0);
		// The title uses the top matrix so it slides vertically.
		GLES20.glUniformMatrix4fv(mvp_matrix_h, 1, false, m_WorkMatrix, 0);

		m_ShopTitle.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
		
		// Render buttons
		Matrix.multiplyMM(m_WorkMatrix, 0, m_OrthMatrix, 0, m_BottomEntryMatrix, 0);
		// The bottom matrix is shared by the buttons, the coin icon and the coin string, so they
		// slide up as one group.
		GLES20.glUniformMatrix4fv(mvp_matrix_h, 1, false, m_WorkMatrix, 0);

		m_BuySmallCoinsButton.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
		m_BuyMedCoinsButton.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
		m_BuyLargeCoinsButton.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);

		// Hidden once adverts are off; Update stops testing it at the same time.
		if (CSaveManager.GetData().m_AdsOn)
		{
			m_NoAddsButton.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
		}
		m_ExitButton.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);

		m_CoinIcon.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
		m_CoinString.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);

		// Ball scroller
		m_SlidersMatrix[12] = m_BallScroller.GetScrollingOffset() + m_TopOffset*2;
		// One sliders matrix serves all three scrollers: element 12 is rewritten with each
		// scroller's own scroll offset plus the side slide before each multiply.
		Matrix.multiplyMM(m_WorkMatrix, 0, m_OrthMatrix, 0, m_SlidersMatrix, 0);
		GLES20.glUniformMatrix4fv(mvp_matrix_h, 1, false, m_WorkMatrix, 0);

		m_BallScroller.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);

		// Area scroller
		m_SlidersMatrix[12] = m_AreaScroller.GetScrollingOffset() + m_TopOffset*2;
		Matrix.multiplyMM(m_WorkMatrix, 0, m_OrthMatrix, 0, m_SlidersMatrix, 0);
		GLES20.glUniformMatrix4fv(mvp_matrix_h, 1, false, m_WorkMatrix, 0);

		m_AreaScroller.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);

		// Power scroller
		m_SlidersMatrix[12] = m_PowerScroller.GetScrollingOffset() + m_TopOffset*2;
		Matrix.multiplyMM(m_WorkMatrix, 0, m_OrthMatrix, 0, m_SlidersMatrix, 0);
		GLES20.glUniformMatrix4fv(mvp_matrix_h, 1, false, m_WorkMatrix, 0);

		m_PowerScroller.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);

		// Scroller arrows
		Matrix.multiplyMM(m_WorkMatrix, 0, m_OrthMatrix, 0, m_SideEntryMatrix, 0);
		// The arrows and the dialog use the side matrix only, so they slide in but do not move
		// with scrolling.
		GLES20.glUniformMatrix4fv(mvp_matrix_h, 1, false, m_WorkMatrix, 0);

		m_BallScroller.RenderArrows(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
		m_AreaScroller.RenderArrows(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
		m_PowerScroller.RenderArrows(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);

		// Ball
		final float selected_ball_x_off = CSaveManager.GetData().m_SelectedBall*0.8f;
		// Each selected index moves the highlight 0.8 units right; with ball 3 selected it sits
		// 2.4 right of the first slot, plus the scroll and side-slide offsets.
		m_SlidersMatrix[12] = m_BallScroller.GetScrollingOffset() + (m_TopOffset*2) + selected_ball_x_off;
		Matrix.multiplyMM(m_WorkMatrix, 0, m_OrthMatrix, 0, m_SlidersMatrix, 0);
		GLES20.glUniformMatrix4fv(mvp_matrix_h, 1, false, m_WorkMatrix, 0);

		m_SelectedBall.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);

		// Area
		final float selected_area_x_off = CSaveManager.GetData().m_SelectedArea*0.8f;
		m_SlidersMatrix[12] = m_AreaScroller.GetScrollingOffset() + (m_TopOffset*2) + selected_area_x_off;
		Matrix.multiplyMM(m_WorkMatrix, 0, m_OrthMatrix, 0, m_SlidersMatrix, 0);
		GLES20.glUniformMatrix4fv(mvp_matrix_h, 1, false, m_WorkMatrix, 0);

		m_SelectedArea.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);

		// The dialog is drawn last so it appears over the rest of the shop.
		if (m_MultiYesNoDialog.IsActive() == true)
		{
			Matrix.multiplyMM(m_WorkMatrix, 0, m_OrthMatrix, 0, m_SideEntryMatrix, 0);
			GLES20.glUniformMatrix4fv(mvp_matrix_h, 1, false, m_WorkMatrix, 0);

			m_MultiYesNoDialog.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
		}
	}

	@Override
	public void Reset()
	{
		// Reset puts the screen into its slide-in start position: the top group 1 unit up, the
		// bottom group 1 unit down, both easing to 0.
		super.Reset();
		
		m_TopOffset = 1.0f;
		m_BottomOffset = -1.0f;
		m_TopTargetOffset = 0f;
		m_BottomTargetOffset = 0f;
		
		m_BallScroller.Reset();
		m_AreaScroller.Reset();
		m_PowerScroller.Reset();

		m_BuySmallCoinsButton.Reset();
		m_BuyMedCoinsButton.Reset();
		m_BuyLargeCoinsButton.Reset();
		m_NoAddsButton.Reset();
		m_ExitButton.Reset();

		final CFootballShootOutSaveData ptr_save_data = CSaveManager.GetData();

		// Power labels, prices and flags are rebuilt from the save data, using the same
		// level-indexed cost lookup as SetUp.
		m_PowerScroller.Reset(0, PowerName[0] + " x" + ptr_save_data.m_PowerUnlocks[0], Power_NoskullCost[CSaveManager.GetData().m_PowerUnlocks[0]], ptr_save_data.m_PowerUnlocks[0] == 0, true, ptr_save_data.m_PowerUnlocks[0] >= MaxPower[0]);
		m_PowerScroller.Reset(1, PowerName[1] + " x" + ptr_save_data.m_PowerUnlocks[1], Power_ComboShieldCost[CSaveManager.GetData().m_PowerUnlocks[1]], ptr_save_data.m_PowerUnlocks[1] == 0, true, ptr_save_data.m_PowerUnlocks[1] >= MaxPower[1]);
		m_PowerScroller.Reset(2, PowerName[2] + " x" + ptr_save_data.m_PowerUnlocks[2], Power_ComboBoostCost[CSaveManager.GetData().m_PowerUnlocks[2]], ptr_save_data.m_PowerUnlocks[2] == 0, true, ptr_save_data.m_PowerUnlocks[2] >= MaxPower[2]);
		m_PowerScroller.Reset(3, PowerName[3] + " x" + ptr_save_data.m_PowerUnlocks[3], Power_TimeBoostCost[CSaveManager.GetData().m_PowerUnlocks[3]], ptr_save_data.m_PowerUnlocks[3] == 0, true, ptr_save_data.m_PowerUnlocks[3] >= MaxPower[3]);

		// The coin total may have changed since the shop was last shown, so the string is rebuilt
		// here.
		m_CoinString.SetString("" + ptr_save_data.m_CoinCount);
	}

	/**
	 * Starts the slide-out from the resting position; Update eases it out and then marks the menu
	 * dead.
	 */
	public void SetUpExit()
	{
		// Exiting is refused while a real-money purchase is pending, so ShopCallback can still
		// update this screen when the result arrives.
		if (!m_ShopProcessing)
		{
			m_MenuState = e_MENU_STATE.e_MS_EXIT;
	
			m_TopOffset = 0.0f;
			m_BottomOffset = 0.0f;
			m_TopTargetOffset = 1.0f;
			m_BottomTargetOffset = -1f;
	
			m_BallScroller.Exit();
			m_AreaScroller.Exit();
			m_PowerScroller.Exit();
			
			// Saved here because ClickedScroller changes the selected ball or area without saving.
			CSaveManager.SaveData();
		}
	}
	
	/**
	 * External exit requests follow the same path as the exit button, including the
	 * pending-purchase guard.
	 */
	@Override
	public void TriggerExit()
	{
		SetUpExit();
	}
	
	/**
	 * Maps a coin amount to a product id and starts the purchase on the UI thread; coins are only
	 * added later, in ShopCallback.
	 */
	private void BuyCoins(int amount)
	{
		if (!m_ShopProcessing)
		{
			m_ShopProcessing = true;

			// The thresholds match GetCoinsPackValueToPurchase: 10000 or less picks the small
			// pack, up to 100000 the medium, and anything larger the large pack.
			if (amount <= 10000)
			{
				final MainActivity ptr_act = (MainActivity)m_MainActivity;
				ptr_act.runOnUiThread(new Runnable()
				{
					public void run()
					{
						ptr_act.GooglePlayInAppPurchase(m_InAppPurchaseString_SmallCoins);
					}
				});
			}
			else if (amount <= 100000)
			{
				final MainActivity ptr_act = (MainActivity)m_MainActivity;
				ptr_act.runOnUiThread(new Runnable()
				{
					public void run()
					{
						ptr_act.GooglePlayInAppPurchase(m_InAppPurchaseString_MedCoins);
					}
				});
			}
			else
			{
				final MainActivity ptr_act = (MainActivity)m_MainActivity;
				ptr_act.runOnUiThread(new Runnable()
				{
					public void run()
					{
						ptr_act.GooglePlayInAppPurchase(m_InAppPurchaseString_LargeCoins);
					}
				});
			}
		}
	}

	/**
	 * Applies a confirmed coin purchase; it is reached only through the dialog, after
	 * ClickedScroller has checked that the cost is no more than the coin count.
	 */
	private void BuyItem(e_scrollers catagory, int id)
	{
		final CFootballShootOutSaveData ptr_save_data = CSaveManager.GetData();

		switch (catagory)
		{
		case BALL:
			{
				ptr_save_data.m_BallUnlocks[id] = true;
				// No balance check happens here; the price comes from the same table the dialog
				// quoted.
				ptr_save_data.m_CoinCount -= BallCost[id];
		
				m_BallScroller.UnlockItem(id, true, false);

				// A newly bought ball or area becomes the selected one right away.
				ptr_save_data.m_SelectedBall = id;
				
				CSaveManager.SaveData();
			}
			break;

		case AREA:
			{
				ptr_save_data.m_AreaUnlocks[id] = true;
				ptr_save_data.m_CoinCount -= AreaCost[id];
		
				m_AreaScroller.UnlockItem(id, true, false);

				ptr_save_data.m_SelectedArea = id;
				
				CSaveManager.SaveData();
			}
			break;

		case POWER:
			{
				// The price is read at the current level, before the level is raised.
				int new_cost = 0;
				switch (id)
				{
				case 0:
					new_cost = Power_NoskullCost[CSaveManager.GetData().m_PowerUnlocks[0]];
					break;

				case 1:
					new_cost = Power_ComboShieldCost[CSaveManager.GetData().m_PowerUnlocks[1]];
					break;

				case 2:
					new_cost = Power_ComboBoostCost[CSaveManager.GetData().m_PowerUnlocks[2]];
					break;

				case 3:
					new_cost = Power_TimeBoostCost[CSaveManager.GetData().m_PowerUnlocks[3]];
					break;
				}
				
				// Example: Combo Shield at level 2 costs 1500; after this line its level is 3.
				ptr_save_data.m_PowerUnlocks[id]++;
				ptr_save_data.m_CoinCount -= new_cost;
		
				// Both flags become true only once the new level reaches MaxPower.
				m_PowerScroller.UnlockItem(id, ptr_save_data.m_PowerUnlocks[id] >= MaxPower[id], ptr_save_data.m_PowerUnlocks[id] >= MaxPower[id]);

				// The price is looked up again at the new level for the label; continuing the
				// example it is 2000, and at the cap it is the final 0 entry.
				switch (id)
				{
				case 0:
					new_cost = Power_NoskullCost[CSaveManager.GetData().m_PowerUnlocks[0]];
					break;

				case 1:
					new_cost = Power_ComboShieldCost[CSaveManager.GetData().m_PowerUnlocks[1]];
					break;

				case 2:
					new_cost = Power_ComboBoostCost[CSaveManager.GetData().m_PowerUnlocks[2]];
					break;

				case 3:
					new_cost = Power_TimeBoostCost[CSaveManager.GetData().m_PowerUnlocks[3]];
					break;
				}

				m_PowerScroller.Reset(id, PowerName[id] + " x" + CSaveManager.GetData().m_PowerUnlocks[id], new_cost, ptr_save_data.m_PowerUnlocks[id] == 0, true, ptr_save_data.m_PowerUnlocks[id] >= MaxPower[id]);
				CSaveManager.SaveData();
			}
			break;
		}
		
		// Runs after any branch so the display always matches the new total, followed by the
		// purchase sound.
		m_CoinString.SetString("" + ptr_save_data.m_CoinCount);

		CSoundManager.PlaySound(m_PurchaseSFX, 0);
	}

	/**
	 * Rounds a coin shortfall up to a pack value: 2500 gives 10000, 50000 gives 100000, and 200000
	 * gives 300000.
	 */
	private int GetCoinsPackValueToPurchase(int coins_required)
	{
		if (coins_required <= 10000)
			return 10000;

		if (coins_required <= 100000)
			return 100000;

		return 300000;
	}
	
	/**
	 * Identifies which scroller a click or purchase refers to.
	 */
	enum e_scrollers
	{
		BALL,
		AREA,
		POWER
	}

	/**
	 * Handles a tap on a scroller icon: owned balls and areas are selected at once, and other
	 * items open the dialog with either a purchase confirmation or an offer to buy coins.
	 */
	private void ClickedScroller(e_scrollers scroller_id, final int icon_id)
	{
		final CFootballShootOutSaveData ptr_save_data = CSaveManager.GetData();

		// The sound plays for every click, even when nothing else happens, such as on a power
		// already at its cap.
		CSoundManager.PlaySound(m_ButtonOutSFX, 0);

		switch (scroller_id)
		{
		case BALL:
			// Selecting an owned ball changes only the save data; it is saved on exit or at the
			// next purchase.
			if (ptr_save_data.m_BallUnlocks[icon_id] == true)
			{
				ptr_save_data.m_SelectedBall = icon_id;
			}
			else if (icon_id >= 0 && icon_id < 10)
			{
				final int cost = BallCost[icon_id];
				if (cost > ptr_save_data.m_CoinCount)
				{
					// Example: a ball costing 11000 with 3000 coins owned leaves a shortfall of
					// 8000, so a 10000 pack is offered.
					final int coins_to_buy = GetCoinsPackValueToPurchase(cost - ptr_save_data.m_CoinCount);
					
					// Coins to buy
					m_MultiYesNoDialog.SetText(0, "Not enough coins");
					m_MultiYesNoDialog.SetText(1, "Do you want to buy some?");
					m_MultiYesNoDialog.SetText(2, "");
					m_MultiYesNoDialog.SetText(3, "");
					m_MultiYesNoDialog.SetText(4, "");
					// icon_id and coins_to_buy are final so the callback captures the values from
					// this click, even though it runs later when the dialog is confirmed.
					m_MultiYesNoDialog.SetCallbackFunction(new GLDialog.CallbackFunct()
							{
								public void execute()
								{
									BuyCoins(coins_to_buy);
								}
							},
							null);
		
					m_MultiYesNoDialog.Activate();
				}
				else
				{
					// Buy ball
					m_MultiYesNoDialog.SetText(0, "Buying " + BallName[icon_id]);
					// The quoted cost is the same table entry that BuyItem later subtracts.
					m_MultiYesNoDialog.SetText(1, "costs " + cost + " coins");
					m_MultiYesNoDialog.SetText(2, "");
					m_MultiYesNoDialog.SetText(3, "Are you sure?");
					m_MultiYesNoDialog.SetText(4, "");
					m_MultiYesNoDialog.SetCallbackFunction(new GLDialog.CallbackFunct()
							{
								public void execute()
								{
									BuyItem(e_scrollers.BALL, icon_id);
								}
							},
							null);
		
					m_MultiYesNoDialog.Activate();
				}
			}
			break;
			
		case AREA:
			if (ptr_save_data.m_AreaUnlocks[icon_id] == true)
			{
				ptr_save_data.m_SelectedArea = icon_id;
			}
			else if (icon_id >= 0 && icon_id < 10)
			{
				final int cost = AreaCost[icon_id];
				if (cost > ptr_save_data.m_CoinCount)
				{
					final int coins_to_buy = GetCoinsPackValueToPurchase(cost - ptr_save_data.m_CoinCount);
					
					// Coins to buy
					m_MultiYesNoDialog.SetText(0, "Not enough coins");
					m_MultiYesNoDialog.SetText(1, "Do you want to buy some?");
					m_MultiYesNoDialog.SetText(2, "");
					m_MultiYesNoDialog.SetText(3, "");
					m_MultiYesNoDialog.SetText(4, "");
					m_MultiYesNoDialog.SetCallbackFunction(new GLDialog.CallbackFunct()
							{
								public void execute()
								{
									BuyCoins(coins_to_buy);
								}
							},
							null);
		
					m_MultiYesNoDialog.Activate();
				}
				else
				{
					// Buy area
					m_MultiYesNoDialog.SetText(0, "Buying " + AreaName[icon_id]);
					m_MultiYesNoDialog.SetText(1, "costs " + cost + " coins");
					m_MultiYesNoDialog.SetText(2, "");
					m_MultiYesNoDialog.SetText(3, "Are you sure?");
					m_MultiYesNoDialog.SetText(4, "");
					m_MultiYesNoDialog.SetCallbackFunction(new GLDialog.CallbackFunct()
							{
								public void execute()
								{
									BuyItem(e_scrollers.AREA, icon_id);
								}
							},
							null);
		
					m_MultiYesNoDialog.Activate();
				}
			}
			break;
			
		case POWER:
			// Powers at their cap are skipped, so the 0 price stored at the end of each table is
			// never offered for purchase.
			if (icon_id >= 0 && icon_id < 4 && ptr_save_data.m_PowerUnlocks[icon_id] < MaxPower[icon_id])
			{
				int cost = 0;
				switch (icon_id)
				{
				case 0:
					cost = Power_NoskullCost[CSaveManager.GetData().m_PowerUnlocks[0]];
					break;

				case 1:
					cost = Power_ComboShieldCost[CSaveManager.GetData().m_PowerUnlocks[1]];
					break;

				case 2:
					cost = Power_ComboBoostCost[CSaveManager.GetData().m_PowerUnlocks[2]];
					break;

				case 3:
					cost = Power_TimeBoostCost[CSaveManager.GetData().m_PowerUnlocks[3]];
					break;
				}
				
				if (cost > ptr_save_data.m_CoinCount)
				{
					// The shortfall is measured against the price at the current level.
					final int coins_to_buy = GetCoinsPackValueToPurchase(cost - ptr_save_data.m_CoinCount);
					
					// Coins to buy
					m_MultiYesNoDialog.SetText(0, "Not enough coins");
					m_MultiYesNoDialog.SetText(1, "Do you want to buy some?");
					m_MultiYesNoDialog.SetText(2, "");
					m_MultiYesNoDialog.SetText(3, "");
					m_MultiYesNoDialog.SetText(4, "");
					m_MultiYesNoDialog.SetCallbackFunction(new GLDialog.CallbackFunct()
							{
								public void execute()
								{
									BuyCoins(coins_to_buy);
								}
							},
							null);
		
					m_MultiYesNoDialog.Activate();
				}
				else
				{
					// Buy power
					m_MultiYesNoDialog.SetText(0, "Buying " + PowerName[icon_id]);
					m_MultiYesNoDialog.SetText(1, "costs " + cost + " coins");
					m_MultiYesNoDialog.SetText(2, "");
					m_MultiYesNoDialog.SetText(3, "Are you sure?");
					m_MultiYesNoDialog.SetText(4, "");
					m_MultiYesNoDialog.SetCallbackFunction(new GLDialog.CallbackFunct()
							{
								public void execute()
								{
									BuyItem(e_scrollers.POWER, icon_id);
								}
							},
							null);
		
					m_MultiYesNoDialog.Activate();
				}
			}
			break;
		}
	}
	
	/**
	 * Called with the result of a purchase started here; on success the matching product grants
	 * coins or turns adverts off.
	 */
	public void ShopCallback(boolean got_item, String item_purchased)
	{
		if (got_item == true)
		{
			// compareTo returning 0 means the strings are equal; an id that matches none of these
			// grants nothing, but the data is still saved and the display refreshed.
			if (item_purchased.compareTo(m_InAppPurchaseString_NoAdverts) == 0)
			{
				CSaveManager.GetData().m_AdsOn = false;
			}
			else if (item_purchased.compareTo(m_InAppPurchaseString_SmallCoins) == 0)
			{
				CSaveManager.GetData().m_CoinCount += 10000;
			}
			else if (item_purchased.compareTo(m_InAppPurchaseString_MedCoins) == 0)
			{
				CSaveManager.GetData().m_CoinCount += 100000;
			}
			else if (item_purchased.compareTo(m_InAppPurchaseString_LargeCoins) == 0)
			{
				CSaveManager.GetData().m_CoinCount += 300000;
			}

			CSaveManager.SaveData();
			
			m_CoinString.SetString("" + CSaveManager.GetData().m_CoinCount);
		}

		// Cleared on success and failure alike, so a declined purchase unlocks the shop again.
		m_ShopProcessing = false;
	}
}
