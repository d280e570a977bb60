/*
 * Pairs a spin starter with the completion handler for the same spin mode; both are fixed at
 * construction.
 */
package jp.talveren.casino.spin;

public class SpinDelegate {

    public final AbstractSpin mSpin;
    public final SpinComplete mSpinComplete;

    public SpinDelegate(final AbstractSpin spin, final SpinComplete spinComplete) {
        mSpin = spin;
        mSpinComplete = spinComplete;
    }

}
