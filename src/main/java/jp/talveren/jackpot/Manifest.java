/*
 * Holds the permission name string for this package's cloud-to-device messaging.
 */
package jp.talveren.jackpot;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "jp.talveren.jackpot.permission.C2D_MESSAGE";
    }
}
