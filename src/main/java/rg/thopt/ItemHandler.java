/*
 * Copies the state of the combustion unit's check boxes and radio buttons into the Transfo flags
 * that its calculation reads, picking the branch by the event's source. The dissociation box also
 * shows or hides its fields, and the premix box swaps the lambda label and the lambda button.
 */
package rg.thopt;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/** The combustion unit's boxes and radios: each sets the flag the calculation reads. */
final class ItemHandler implements ItemListener {

    private final Transfo t;

    ItemHandler(Transfo unit) {
        t = unit;
    }

    public void itemStateChanged(ItemEvent e) {
        Object s = e.getSource();
        // The dissociation and quench fields are shown only while dissociation is on.
        if (s == t.dissociationBox) {
            boolean on = t.dissociationBox.isSelected();
            t.dissociationEnabled = on;
            t.dissociationLabel.setVisible(on);
            t.dissociationField.setVisible(on);
            t.quenchLabel.setVisible(on);
            t.quenchField.setVisible(on);
        } else if (s == t.chaTypeBox) {
            t.premixMode = t.chaTypeBox.isSelected();
        } else if (s == t.premixBox) {
            // Pure premix: the lambda field holds the burnt fraction ksi and lambda cannot be
            // calculated.
            if (t.premixBox.isSelected()) {
                t.lambdaLabel.setText("ksi");
                t.contentArea.remove(t.calcLambdaButton);
            } else {
                t.lambdaLabel.setText("lambda");
                t.contentArea.add(t.calcLambdaButton);
            }
            // A repaint is needed because a button was removed from or added to the content area.
            t.repaint();
        } else if (s == t.calcLambdaButton || s == t.calcTButton || s == t.fuelFlowButton) {
            // A change on any of these three buttons recomputes the flag, which is true unless the
            // lambda button is selected.
            t.calculateT = !t.calcLambdaButton.isSelected();
        } else if (s == t.setPressureButton || s == t.setVolumeButton || s == t.setTempButton) {
            // All three flags are read again, so they follow the buttons whichever of them fired
            // the event.
            t.setPressure = t.setPressureButton.isSelected();
            t.setVolume = t.setVolumeButton.isSelected();
            t.setTemperature = t.setTempButton.isSelected();
        } else if (s == t.byInletButton || s == t.byUserButton) {
            t.byInletPoint = t.byInletButton.isSelected();
        }
    }
}
