/*
 * A task whose run asks the trial activation page to update its buttons.
 */
package unnamed;

class ControllerTask extends Task2 {
    final TrialActivationPage2 controller;

    ControllerTask(TrialActivationPage2 controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.updateButtons();
    }
}
