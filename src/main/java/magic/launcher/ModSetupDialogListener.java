/*
 * Routes every button and checkbox action of the mod setup dialog to one handler method on the
 * dialog, and routes item events from the two combo boxes to their change handlers. Each branch
 * compares the event source by identity with a dialog getter. So this listener must be registered
 * on those very components, and each getter must keep returning the same instance. A source that
 * matches no getter is ignored.
 */
package magic.launcher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ModSetupDialogListener implements ActionListener, ItemListener {

    private ModSetupDialog frame;

    ModSetupDialogListener(ModSetupDialog frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(java.awt.event.ActionEvent e) {
        // The checks are independent ifs rather than else-ifs, so the order below does not change
        // which handler runs for a given source.
        if (e.getSource() == frame.getAddButton()) {
            frame.browseSelectedModsSafely();
        }
        if (e.getSource() == frame.getCancelButton()) {
            frame.closeDialogSafely();
        }
        if (e.getSource() == frame.getCloseButton()) {
            frame.closeDialogSafelyAction();
        }
        if (e.getSource() == frame.getDeleteButton()) {
            frame.deleteConfigurationSafely();
        }
        if (e.getSource() == frame.getDeselectAllButton()) {
            frame.deselectAllModsSafely();
        }
        if (e.getSource() == frame.getDownloadButton()) {
            frame.openModsWebsiteSafely();
        }
        if (e.getSource() == frame.getManageButton()) {
            frame.createModsFolderSafely();
        }
        if (e.getSource() == frame.getMoveDownButton()) {
            frame.moveSelectedDownSafely();
        }
        if (e.getSource() == frame.getMoveUpButton()) {
            frame.moveSelectedUpSafely();
        }
        if (e.getSource() == frame.getNewButton()) {
            frame.addConfigurationSafely();
        }
        if (e.getSource() == frame.getOkButton()) {
            frame.confirmAndClose();
        }
        if (e.getSource() == frame.getRefreshButton()) {
            frame.runCheckAllSafely();
        }
        if (e.getSource() == frame.getRemoveButton()) {
            frame.removeSelectedModsSafely();
        }
        if (e.getSource() == frame.getReplaceButton()) {
            frame.replaceSelectedModsSafely();
        }
        if (e.getSource() == frame.getSelectButton()) {
            frame.chooseMinecraftJarSafely();
        }
        if (e.getSource() == frame.getSelectAllButton()) {
            frame.selectAllModsSafely();
        }
        if (e.getSource() == frame.getSelectJavaButton()) {
            frame.chooseJavaExeSafely();
        }
        if (e.getSource() == frame.getSelectMinecraftDirButton()) {
            frame.chooseBaseFolderSafely();
        }
        if (e.getSource() == frame.getTestButton()) {
            frame.runConfigurationSafely();
        }
        if (e.getSource() == frame.getViewLogButton()) {
            frame.showLogSafely();
        }
        // Checkboxes fire ActionEvents on every toggle too, so they are dispatched here next to
        // the buttons.
        if (e.getSource() == frame.getCompatibilityCheckBox()) {
            frame.refreshAfterEditSafely();
        }
        if (e.getSource() == frame.getCustomJavaCheckBox()) {
            frame.updateJavaButtonStateSafely();
        }
        if (e.getSource() == frame.getCustomDirCheckBox()) {
            frame.updateDirButtonStateSafely();
        }
    }

    @Override
    public final void itemStateChanged(java.awt.event.ItemEvent e) {
        // A combo box fires one item event for the deselected item and one for the newly selected
        // item. The whole event is passed on so the handler can check getStateChange.
        if (e.getSource() == frame.getConfigurationCombo()) {
            frame.onConfigurationChanged(e);
        }
        if (e.getSource() == frame.getEnvironmentCombo()) {
            frame.onEnvironmentChanged(e);
        }
    }
}
