// Stand-in for Google Play services games: API tokens, sign-out and the current player.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {
    public static final Object API = "Games.API";
    public static final Object SCOPE_GAMES = "https://www.googleapis.com/auth/games";
    public static final PlayersApi Players = new PlayersApi();

    /**
     * Does nothing here; the library signs the player out.
     */
    public static void signOut(GoogleApiClient client) {}

    public static final class PlayersApi {
        public String getCurrentPlayerId(GoogleApiClient client) { return client.getPlayerId(); }
    }
}
