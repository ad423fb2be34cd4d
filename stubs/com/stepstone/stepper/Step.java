// Stand-in for material-stepper's Step: a page of the stepper that checks itself before Next.
package com.stepstone.stepper;

public interface Step {
    /** Null when the user may go on, else the reason why not. */
    VerificationError verifyStep();

    void onSelected();

    void onError(VerificationError error);
}
