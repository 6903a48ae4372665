package magic.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * One listener for all the controls of ModSetupDialog. Each event is routed by comparing its
 * source, by identity, to what the frame's getters return, so each getter must return the same
 * component the listener was registered on.
 */
final class MainFrameListener implements ActionListener, ItemListener {

    private ModSetupDialog frame;

    MainFrameListener(ModSetupDialog frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent e) {
        // These are separate if statements, not else-if. Each source is a distinct component, so
        // at most one handler runs per event.
        if (e.getSource() == frame.getAddButton()) {
            frame.onAddClicked(e);
        }
        if (e.getSource() == frame.getCancelButton()) {
            frame.onCancelClicked(e);
        }
        if (e.getSource() == frame.getCloseButton()) {
            frame.onCloseClicked(e);
        }
        if (e.getSource() == frame.getDeleteButton()) {
            frame.onDeleteClicked(e);
        }
        if (e.getSource() == frame.getDeselectAllButton()) {
            frame.onDeselectAllClicked(e);
        }
        if (e.getSource() == frame.getDownloadButton()) {
            frame.onDownloadClicked(e);
        }
        if (e.getSource() == frame.getManageButton()) {
            frame.onManageClicked(e);
        }
        if (e.getSource() == frame.getMoveDownButton()) {
            frame.onMoveDownClicked(e);
        }
        if (e.getSource() == frame.getMoveUpButton()) {
            frame.onMoveUpClicked(e);
        }
        if (e.getSource() == frame.getNewButton()) {
            frame.onNewClicked(e);
        }
        if (e.getSource() == frame.getOkButton()) {
            frame.onOkClicked(e);
        }
        if (e.getSource() == frame.getRemoveButton()) {
            frame.onRemoveClicked(e);
        }
        if (e.getSource() == frame.getReplaceButton()) {
            frame.onReplaceClicked(e);
        }
        if (e.getSource() == frame.getSelectButton()) {
            frame.onSelectClicked(e);
        }
        if (e.getSource() == frame.getSelectAllButton()) {
            frame.onSelectAllClicked(e);
        }
        if (e.getSource() == frame.getTabbedModTypes()) {
            frame.onModTypeTabSwitched(e);
        }
        if (e.getSource() == frame.getCoreModsTable()) {
            frame.onCoreModsKeyPressed(e);
        }
        if (e.getSource() == frame.getTestButton()) {
            frame.onTestClicked(e);
        }
        if (e.getSource() == frame.getViewLogButton()) {
            frame.onViewLogClicked(e);
        }
        if (e.getSource() == frame.getCompatibilityCheckBox()) {
            frame.onCompatibilityCheckClicked(e);
        }
        if (e.getSource() == frame.getCustomJavaCheckBox()) {
            frame.onCustomJavaClicked(e);
        }
        if (e.getSource() == frame.getCustomDirCheckBox()) {
            frame.onCustomDirClicked(e);
        }
    }

    @Override
    public final void itemStateChanged(java.awt.event.ItemEvent e) {
        // JComboBox fires two item events per selection change, DESELECTED for the old item and
        // SELECTED for the new one, and both reach these handlers.
        if (e.getSource() == frame.getConfigurationCombo()) {
            frame.onConfigurationChanged(e);
        }
        if (e.getSource() == frame.getJavaCombo()) {
            frame.onJavaChanged(e);
        }
    }
}
