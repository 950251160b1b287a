/*
 * Sets a gesture password: the user draws a pattern on a 3x3 lock grid, then draws it again to
 * confirm. The GesturePatternListener built in the constructor receives each finished drawing,
 * stores the first valid one in pattern and moves the fragment through Stage values via setStage,
 * which updates the header, input state and display mode. Wrong or too-short drawings are shown in
 * error mode and cleared after a delay by ClearPatternTask. A matching confirmation is saved
 * through the shop manager's gesture manager, and the activity is closed.
 */
package com.telralor.game.ui.user.gesture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telralor.game.GameApp;
import com.telralor.game.roots.FragmentRoot;
import com.telralor.game.ui.main.TitleBar;
import com.telralor.game.ui.user.gesture.gestureview.LockPatternView;
import com.telralor.game.wow.R;

import java.util.List;

import org.apache.log4j.Logger;

public class CreateGestureFragment extends FragmentRoot {

    /**
     * Used as iconRes by every stage; nothing in this class reads iconRes.
     */
    private static final int INVALID_VALUE = -1;

    View rootView;

    LockPatternView lockPatternView;

    TextView headerText;

    /**
     * Small preview grid indexed by row and column that shows the chosen pattern while the user
     * confirms it.
     */
    private View[][] previewCells;

    private Toast toast;

    private static final Logger LOG = Logger.getLogger(CreateGestureFragment.class);

    protected LockPatternView.OnPatternListener patternListener;

    /**
     * Shared with the listener so that starting a new drawing can cancel a pending clear.
     */
    Runnable clearPatternTask;

    /**
     * Candidate password from the first accepted drawing; null until a drawing of at least four
     * cells is made.
     */
    List<LockPatternView.Cell> pattern = null;

    /**
     * Current step of the flow; the listener reads it to decide what a finished drawing means.
     */
    Stage stage = Stage.Introduction;

    /**
     * Each stage carries its header string resource, an icon resource and whether the grid accepts
     * input.
     */
    protected enum Stage {
        Introduction(R.string.lockpattern_recording_intro_header, INVALID_VALUE, true),
        ChoiceTooShort(R.string.lockpattern_recording_incorrect_too_short, INVALID_VALUE, true),
        NeedToConfirm(R.string.lockpattern_need_to_confirm, INVALID_VALUE, true),
        ConfirmWrong(R.string.lockpattern_need_to_unlock_wrong, INVALID_VALUE, true);

        final int messageRes;
        final int iconRes;
        final boolean inputEnabled;

        Stage(int messageRes, int iconRes, boolean inputEnabled) {
            this.messageRes = messageRes;
            this.iconRes = iconRes;
            this.inputEnabled = inputEnabled;
        }
    }

    public CreateGestureFragment() {
        super(LOG);

        previewCells = new View[3][3];
        // The listener and the clear task keep a reference to this fragment and reach its views
        // only after createView has set them.
        patternListener = new GesturePatternListener(this);
        clearPatternTask = new ClearPatternTask(this);
    }

    @Override
    public void onRefresh(int progress) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.gesture_create_fragment, null);
        TitleBar titlebar = new TitleBar(getActivity());
        titlebar.show();
        titlebar.setTitle("设置手势密码");

        lockPatternView = (LockPatternView) rootView.findViewById(R.id.gesturepwd_create_lockview);
        lockPatternView.setOnPatternListener(patternListener);
        lockPatternView.setTactileFeedbackEnabled(true);
        headerText = (TextView) rootView.findViewById(R.id.gesturepwd_create_text);
        // Preview cells are looked up before setStage, which needs lockPatternView and headerText
        // to be set already.
        initPreviewCells();
        setStage(Stage.Introduction);

        return rootView;
    }

    /**
     * Maps the nine preview views row by row, so preview_4 is the centre cell at [1][1].
     */
    private void initPreviewCells() {
        previewCells = new View[3][3];
        previewCells[0][0] = rootView.findViewById(R.id.gesturepwd_setting_preview_0);
        previewCells[0][1] = rootView.findViewById(R.id.gesturepwd_setting_preview_1);
        previewCells[0][2] = rootView.findViewById(R.id.gesturepwd_setting_preview_2);
        previewCells[1][0] = rootView.findViewById(R.id.gesturepwd_setting_preview_3);
        previewCells[1][1] = rootView.findViewById(R.id.gesturepwd_setting_preview_4);
        previewCells[1][2] = rootView.findViewById(R.id.gesturepwd_setting_preview_5);
        previewCells[2][0] = rootView.findViewById(R.id.gesturepwd_setting_preview_6);
        previewCells[2][1] = rootView.findViewById(R.id.gesturepwd_setting_preview_7);
        previewCells[2][2] = rootView.findViewById(R.id.gesturepwd_setting_preview_8);
    }

    /**
     * Marks each cell of the candidate pattern in the preview grid; other cells keep their current
     * background, and a null pattern changes nothing.
     */
    private void highlightPreviewCells() {
        if (pattern != null) {
            for(LockPatternView.Cell cell : pattern) {
                previewCells[cell.getRow()][cell.getColumn()].setBackgroundResource(R.drawable.gesture_create_grid_selected);
            }
        }
    }

    /**
     * Stores the stage, then sets the header and input state. Each stage starts in Correct display
     * mode, and only the two error stages switch to Wrong.
     */
    void setStage(Stage stage) {
        this.stage = stage;

        if (stage == Stage.ChoiceTooShort) {
            // The too-short message takes the minimum cell count, 4, as a format argument,
            // matching the size check in GesturePatternListener.
            headerText.setText(getResources().getString(stage.messageRes, 4));
        } else {
            headerText.setText(stage.messageRes);
        }
        if (stage.inputEnabled) {
            lockPatternView.enableInput();
        } else {
            lockPatternView.disableInput();
        }
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        switch (this.stage) {
            case Introduction:
                lockPatternView.clearPattern();
                break;

            case ChoiceTooShort:
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                scheduleClearPattern();
                break;

            case NeedToConfirm:
                lockPatternView.clearPattern();
                // Clears the drawn lines but shows the candidate in the preview grid as a guide
                // for the confirmation drawing.
                highlightPreviewCells();
                break;

            case ConfirmWrong:
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                scheduleClearPattern();
                break;
        }
    }


    /**
     * Removing first keeps at most one clear pending, so each error restarts the 2000 ms wait
     * instead of stacking clears.
     */
    private void scheduleClearPattern() {
        lockPatternView.removeCallbacks(clearPatternTask);
        lockPatternView.postDelayed(clearPatternTask, 2000);
    }

    /**
     * Runs once the confirmation matches: it saves the pattern, shows a success toast and finishes
     * the hosting activity, ending the flow.
     */
    final void saveGesture() {
        GameApp.getShopManager(getActivity()).getGestureManager().savePattern(pattern);
        showToast("密码设置成功");
        getActivity().finish();
    }

    /**
     * Reuses one Toast, so repeated messages replace its text instead of queuing new toasts.
     */
    private void showToast(CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
