/*
 * Draws a leaderboard menu with two ten-row high score tables, "Blitz!" on the left and "Killer!"
 * on the right, over a full-screen backdrop, along with an exit button and a button that asks the
 * activity to offer ScoreLoop. SetUp builds every sprite, string and button, so it must run before
 * Reset, Update or Render touch them. Reset loads the saved scores into the strings and starts the
 * slide-in. Update moves the shared text offset during entry and exit and handles touches only
 * while alive. Render applies that offset as a vertical translation over the orthographic matrix,
 * so the menu state moves ENTRY, ALIVE, EXIT, DEAD as the offset reaches its target.
 */
package soccer.blitz;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

public class CMenuLeaderboard extends CMenuBase {

    /**
     * Indexed by rank from 0 to 9; the Num array holds the rank label and the other array holds
     * the score, for the left column here and the right column below.
     */
    private CScreenString[] HiScoreNum = new CScreenString[10];
    private CScreenString[] HiScore = new CScreenString[10];
    private CScreenString[] KillerHiScoreNum = new CScreenString[10];
    private CScreenString[] KillerHiScore = new CScreenString[10];
    private CScreenString HiScoreTitle;
    private CScreenString HiScoreTitleBlitz;
    private CScreenString HiScoreTitleKiller;
    RenderObject m_BackDrop;
    CButton m_ExitButton;
    Context m_MainActivityContext;

    //Score Loop Stuff

    CButton m_ScoreLoopButton;
    /**
     * Two lines of small caption drawn beside the ScoreLoop button.
     */
    CScreenString m_ScoreLoopString1;
    CScreenString m_ScoreLoopString2;

    /**
     * Scratch matrix that Render rebuilds on every call from the current text offset.
     */
    private float[] m_TranslateMatrix = new float[16];
    /**
     * Vertical offset in the same -1..1 space as the backdrop, so 2.0 shifts the text and buttons
     * one full view height.
     */
    float m_TextYOffset=0.0f, m_TargetTextYOffset=0.0f;
    /**
     * Each Update in entry or exit closes 1/8 of the remaining gap, without using frame_time: from
     * 2.0 the offset goes to 1.75, then about 1.53, and so on.
     */
    float m_Damping = 8.0f;

    @Override
    public void Render(int mvp_matrix_h, int vert_pos_h, int vert_uv_h, int vert_col_h, int vert_texture_h)
    {
        //Make sure we don't blend the menu
        GLES20.glDisable(GLES20.GL_BLEND);
        // The backdrop is drawn opaque with the plain orthographic matrix, so it stays still while
        // everything after it slides.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glCullFace(GLES20.GL_BACK);
        GLES20.glUniformMatrix4fv(mvp_matrix_h, 1, false, m_OrthMatrix, 0);
        m_BackDrop.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
        //Render the text
        Matrix.setIdentityM(m_TranslateMatrix, 0);
        // Element 13 is the Y translation in OpenGL's column-major layout.
        m_TranslateMatrix[13] = m_TextYOffset;
        // The clone keeps the output from overlapping an input of multiplyMM. The result is ortho
        // times translate, so the shift happens in layout space before projection.
        Matrix.multiplyMM(m_TranslateMatrix, 0, m_OrthMatrix, 0, m_TranslateMatrix.clone(), 0);
        GLES20.glUniformMatrix4fv(mvp_matrix_h, 1, false, m_TranslateMatrix, 0);
        // Every element drawn from here on, including both buttons, uses the shifted matrix with
        // blending.
        GLES20.glEnable(GLES20.GL_BLEND);
        HiScoreTitle.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
        HiScoreTitleBlitz.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
        HiScoreTitleKiller.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);

        for (int i=0; i<10; i++)
        {
            HiScoreNum[i].Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
            HiScore[i].Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
            KillerHiScoreNum[i].Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
            KillerHiScore[i].Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
        }
        m_ExitButton.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
        m_ScoreLoopButton.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
        m_ScoreLoopString1.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
        m_ScoreLoopString2.Render(vert_pos_h, vert_uv_h, vert_col_h, vert_texture_h);
    }

    @Override
    public void SetUp(Context context, float screen_w, float screen_h)
    {
        //Pass it up the list
        super.SetUp(context, screen_w, screen_h);
        m_MainActivityContext = context;
        //Create the backdrop quad
        m_BackDrop = RenderObject.GenerateSprite(-1.0f, -1.0f, 2.0f, 2.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f);
        m_BackDrop.SetTexture(context, R.drawable.menubackdrop);

        HiScoreTitle = new CScreenString();
        HiScoreTitle.Setup(true, context, R.drawable.font);
        HiScoreTitle.SetPosition(0.0f, 0.8f, CScreenString.e_F_Align.e_FA_Centre);
        HiScoreTitle.SetString("High Scores");

        HiScoreTitleBlitz = new CScreenString();
        HiScoreTitleBlitz.Setup(true, context, R.drawable.font);
        HiScoreTitleBlitz.SetPosition(-0.5f, 0.65f, CScreenString.e_F_Align.e_FA_Centre);
        HiScoreTitleBlitz.SetString("Blitz!");

        HiScoreTitleKiller = new CScreenString();
        HiScoreTitleKiller.Setup(true, context, R.drawable.font);
        HiScoreTitleKiller.SetPosition(0.5f, 0.65f, CScreenString.e_F_Align.e_FA_Centre);
        HiScoreTitleKiller.SetString("Killer!");

        // Rows start at 0.5 and drop 0.125 each, so the tenth row sits at 0.5 - 9*0.125 = -0.625.
        float y_pos = 0.5f;
        for (int i=0; i<10; i++)
        {
            HiScoreNum[i] = new CScreenString();
            HiScoreNum[i].Setup(true, context, R.drawable.font);
            HiScoreNum[i].SetPosition(-0.95f, y_pos, CScreenString.e_F_Align.e_FA_Left);
            HiScoreNum[i].SetString("" + (i+1));
            HiScore[i] = new CScreenString();
            HiScore[i].Setup(true, context, R.drawable.font);
            HiScore[i].SetPosition(-0.05f, y_pos, CScreenString.e_F_Align.e_FA_Right);
            // Placeholder text that Reset overwrites with the saved score.
            HiScore[i].SetString("" + (i));
            HiScore[i].SetFixedWidthNumbers();

            KillerHiScoreNum[i] = new CScreenString();
            KillerHiScoreNum[i].Setup(true, context, R.drawable.font);
            KillerHiScoreNum[i].SetPosition(0.05f, y_pos, CScreenString.e_F_Align.e_FA_Left);
            KillerHiScoreNum[i].SetString("" + (i+1));
            KillerHiScore[i] = new CScreenString();
            KillerHiScore[i].Setup(true, context, R.drawable.font);
            KillerHiScore[i].SetPosition(0.95f, y_pos, CScreenString.e_F_Align.e_FA_Right);
            KillerHiScore[i].SetString("" + (i));
            KillerHiScore[i].SetFixedWidthNumbers();

            y_pos -= 0.125f;
        }

        //Exit button
        m_ExitButton = new CButton();
        m_ExitButton.SetUp( 0.55f, -0.995f, 0.38f, 0.2f, R.drawable.backarrow, R.drawable.backarrowin, context);
        int button_in_sfx = CSoundManager.AddSound(R.raw.button_in);
        int button_out_sfx = CSoundManager.AddSound(R.raw.button_out);

        m_ExitButton.SetSFXIds(button_in_sfx, button_out_sfx);

        m_ScoreLoopButton = new CButton();
        // The same drawable is passed for both states, so this button does not change look when
        // pressed.
        m_ScoreLoopButton.SetUp( -0.99f, -0.95f, 0.35f, 0.13f, R.drawable.sl_icon_badge, R.drawable.sl_icon_badge, context);

        m_ScoreLoopString1 = new CScreenString();
        m_ScoreLoopString1.Setup(true, context, R.drawable.font);
        m_ScoreLoopString1.SetPosition(-0.6f, -0.875f, CScreenString.e_F_Align.e_FA_Left);
        m_ScoreLoopString1.SetScale(0.0025f);
        m_ScoreLoopString1.SetString("Enable ScoreLoop for");

        m_ScoreLoopString2 = new CScreenString();
        m_ScoreLoopString2.Setup(true, context, R.drawable.font);
        m_ScoreLoopString2.SetPosition(-0.6f, -0.925f, CScreenString.e_F_Align.e_FA_Left);
        m_ScoreLoopString2.SetScale(0.0025f);
        m_ScoreLoopString2.SetString("global high scores.");
    }

    @Override
    public void Reset() {
        super.Reset();

        //Reset the text slide and load all the scores for rendering
        m_TextYOffset = 2.0f;
        m_TargetTextYOffset = 0.0f;

        for (int i=0; i<10; i++)
        {
            // Assumes the saved high score array has at least ten entries.
            HiScore[i].SetString("" + CSaveManager.GetData().m_HiScores[i]);
        }

        // Save data without a killer table gets ten zero scores, which are written back at once so
        // later reads find the array.
        if (CSaveManager.GetData().m_KillerHiScores == null)
        {
            CSaveManager.GetData().m_KillerHiScores = new int[10];
            for (int i=0; i<10; i++) {
                CSaveManager.GetData().m_KillerHiScores[i] = 0;
            }
            CSaveManager.SaveData();
        }

        for (int i=0; i<10; i++)
        {
            KillerHiScore[i].SetString("" + CSaveManager.GetData().m_KillerHiScores[i]);
        }

        m_ExitButton.Reset();
        m_ScoreLoopButton.Reset();

    }

    @Override
    public void Update(float frame_time, boolean touching, float touch_x, float touch_y)
    {
        if (m_MenuState == e_MENU_STATE.e_MS_ENTRY || m_MenuState == e_MENU_STATE.e_MS_EXIT)
        {
            //Slide the text towards its target
            m_TextYOffset += (m_TargetTextYOffset-m_TextYOffset)/m_Damping;
            // The offset snaps to the target once it is within 0.005, and entry becomes alive or
            // exit becomes dead. Touches are therefore tested only when the offset is 0, matching
            // the button positions.
            if( Math.abs(m_TextYOffset-m_TargetTextYOffset) < 0.005f)
            {
                m_TextYOffset = m_TargetTextYOffset;
                if (m_MenuState == e_MENU_STATE.e_MS_ENTRY)
                    m_MenuState = e_MENU_STATE.e_MS_ALIVE;
                else
                    m_MenuState = e_MENU_STATE.e_MS_DEAD;
            }
        }
        else if (m_MenuState == e_MENU_STATE.e_MS_ALIVE)
        {
            //use normalised coordinates for the button
            touch_x = (touch_x-m_ScreenW/2.0f)/(m_ScreenW/2.0f);
            touch_y = -(touch_y-m_ScreenH/2.0f)/(m_ScreenH/2.0f);
            m_ExitButton.Update(touching, touch_x, touch_y);
            m_ScoreLoopButton.Update(touching, touch_x, touch_y);
            // If both buttons report pressed in the same frame, exit wins.
            if (m_ExitButton.IsPressed())
            {
                SetUpExit();
                m_ExitButton.Reset();
            }
            else if (m_ScoreLoopButton.IsPressed()) {
                // The cast requires the context given to SetUp to be a MainActivity. The request
                // is posted to the Android UI thread, where view work must run.
                final MainActivity ptr_act = (MainActivity) m_MainActivityContext;
                ptr_act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ptr_act.AskToJoinScoreLoop();
                    }
                });
                m_ScoreLoopButton.Reset();
            }
        }
    }

    @Override
    public void TriggerExit()
    {
        // An exit requested from outside uses the same slide-out as the button.
        SetUpExit();
    }

    public void SetUpExit()
    {
        m_MenuState = e_MENU_STATE.e_MS_EXIT;
        // Slides from 0 up to 2.0, taking the text off the top of the view before the state
        // becomes dead.
        m_TextYOffset = 0.0f;
        m_TargetTextYOffset = 2.0f;
    }


}
