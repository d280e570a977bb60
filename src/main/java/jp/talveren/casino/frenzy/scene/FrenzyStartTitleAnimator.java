/*
 * Declares a public class in the frenzy scene package with no members.
 */
package jp.talveren.casino.frenzy.scene;

public class FrenzyStartTitleAnimator {
}
