/*
 * Describes a video poker machine read from a database cursor and builds the paths to its art and
 * audio. The constructor reads the deck count, payout table and client data from optional columns.
 * It parses the last two as JSON with the application's object mapper and leaves both non-null on
 * return. Most path getters pick a CDN URL when isSD is true and a path under the local root
 * folder otherwise, naming files through NameUtil with the machine name and the tablet flag.
 */
package jp.talveren.casino.vo.poker;

import android.database.Cursor;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.LinkedHashMap;

import jp.talveren.casino.util.NameUtil;
import jp.talveren.casino.vo.MachineVO;
import jp.talveren.jackpot.CasinoApplication;

public class VideoPokerVO extends MachineVO {
    /**
     * Stored into machine_type at the end of the constructor.
     */
    public final static String VIDEO_POKER_PATH = "vp";
    public final static String CARD_SPADES = "S";
    public final static String CARD_SPADES_FULL = "spades";
    public final static String CARD_DIAMONDS = "D";
    public final static String CARD_DIAMONDS_FULL = "diamonds";
    public final static String CARD_HEARTS = "H";
    public final static String CARD_HEARTS_FULL = "hearts";
    public final static String CARD_CLUBS = "C";
    public final static String CARD_CLUBS_FULL = "clubs";
    public final static String ICON_HOLD_OFF = "hold_off";
    public final static String ICON_HOLD_ON = "hold_on";
    public final static String ICON_NONE = "none";
    public final static String CARD_BACK = "back";
    public final static String CARD_GLOW = "card_holdstate";
    /**
     * Format pattern for pay table pages; page 3 gives "info_3".
     */
    public final static String PAYTABLE_PAGE = "info_%d";
    public final static String BTN_BACK_TO_GAME = "btn_backtogame";
    public final static String BTN_FORWARD = "btn_forward";
    public final static String BTN_BACKWARD = "btn_backward";
    public final static String MACHINE_BACKGROUND = "videopoker_bg";
    /**
     * Cursor columns read by the constructor; any column that is absent is skipped.
     */
    protected final static String COLUMN_PAYOUT = "payout";
    protected final static String COLUMN_CLIENT_DATA = "client_data";
    protected final static String COLUMN_MAX_DECK_NUMS = "max_num_of_decks";

    /**
     * A LinkedHashMap keeps the entries in the order the parsed JSON lists them.
     */
    public LinkedHashMap<String, Integer> payout;
    /**
     * Stays 0 when the cursor has no such column.
     */
    public int max_num_of_decks;

    public static class ClientData {
        public String icon;
    }
    public ClientData clientData;

    public VideoPokerVO(Cursor cursor) {
        super(cursor);

        int column = cursor.getColumnIndex(COLUMN_MAX_DECK_NUMS);
        if (column != -1) {
            max_num_of_decks = cursor.getInt(column);
        }

        // One try covers both parses, so a failure parsing payout means client_data is never read;
        // the finally block then supplies defaults.
        try {
            column = cursor.getColumnIndex(COLUMN_PAYOUT);
            if (column != -1) {
                String payout_str = cursor.getString(column);
                // The anonymous TypeReference keeps the generic type, so values are read as
                // Integer rather than as untyped objects.
                payout = CasinoApplication.getInstance().getObjectMapper().readValue(payout_str, new TypeReference<LinkedHashMap<String, Integer>>(){});
            }

            column = cursor.getColumnIndex(COLUMN_CLIENT_DATA);
            if (column != -1) {
                String client_str = cursor.getString(column);
                clientData = CasinoApplication.getInstance().getObjectMapper().readValue(client_str, new TypeReference<ClientData>(){});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether parsing succeeded or failed, so payout ends up at least an empty map
            // and clientData a ClientData with an empty icon.
            if (payout == null) {
                payout = new LinkedHashMap<String, Integer>();
            }

            if (clientData == null) {
                clientData = new ClientData();
                clientData.icon = "";
            }
        }

        // Set after the parent constructor, so these values replace anything it assigned.
        this.machine_type = VideoPokerVO.VIDEO_POKER_PATH;
        this.mMachineType = 2;
    }

    public String getCardAnimationDirectory() {
        // For a machine named "classic" this gives the root folder followed by
        // "classic/images/CardAnimation/".
        return getSdRootFolder() + name + "/images/CardAnimation/";
    }

    public String getMachineLoadingScreen(boolean isSD) {
        return getAndJpg5Asset("loading_screen", isSD);
    }

    public String getMachineHudTop(boolean isSD) {
        return getPngAsset("hud_top_bg", isSD);
    }
    public String getMachineHudBottom(boolean isSD) {
        return getPngAsset("hud_bottom_bg", isSD);
    }
    public String getMachineBackground(boolean isSD) {
        return getAndJpgAsset(VideoPokerVO.MACHINE_BACKGROUND, isSD);
    }

    /**
     * The CDN path uses poker card naming, while the local path uses the generic Android PNG
     * naming.
     */
    public String getCard(String cardName, boolean isSD) {
        if (isSD) {
            return getCdnURL() + NameUtil.andPokerCardFile(this.name, cardName, this.isTablet());
        }

        return getSdRootFolder() + NameUtil.andPngFile(this.name, cardName, this.isTablet());
    }

    public String getCardFlipAnimation(int index, boolean isSD) {
        // %02d pads to two digits: index 3 becomes "cardflip03", and 12 stays "cardflip12".
        String cardName = String.format("cardflip%02d", index);
        if (isSD) {
            return getCdnURL() + NameUtil.andPokerAniFile(this.name, cardName, this.isTablet());
        }

        // The local path is the animation directory plus the name plus ".png", for example
        // ".../CardAnimation/cardflip03.png".
        return getCardAnimationDirectory() + String.format(cardName + ".png");
    }

    /**
     * The CDN path uses iOS PNG naming; the local path is the same as in getAndPaytablePngFile.
     */
    public String getPaytablePngFile(String png, boolean isSD) {
        if (isSD) {
            return getCdnURL() + NameUtil.iosPngFile(this.name, png, this.isTablet());
        }

        return getSdRootFolder() + this.name + "/images/PayTable/" + String.format(png + ".png");
    }

    /**
     * The CDN path uses Android poker PNG naming; the local path points into the machine's
     * PayTable folder.
     */
    public String getAndPaytablePngFile(String png, boolean isSD) {
        if (isSD) {
            return getCdnURL() + NameUtil.andPokerPngFile(this.name, png, this.isTablet());
        }

        return getSdRootFolder() + this.name + "/images/PayTable/" + String.format(png + ".png");
    }

    public String getIconFile(String icon, boolean isSD) {
        if (isSD) {
            return getCdnURL() + NameUtil.andPokerIconFile(this.name, icon, this.isTablet());
        }

        return getSdRootFolder() + NameUtil.andPngFile(this.name, icon, this.isTablet());
    }
    public String getAndJpgAsset(String jpg, boolean isSD) {
        if (isSD) {
            return getCdnURL() + NameUtil.andPokerJpgFile(this.name, jpg, this.isTablet());
        }

        return getSdRootFolder() + NameUtil.andJpgFile(this.name, jpg, this.isTablet());
    }

    /**
     * Differs from getAndJpgAsset only in the CDN naming; the local path is the same.
     */
    public String getAndJpg5Asset(String jpg, boolean isSD) {
        if (isSD) {
            return getCdnURL() + NameUtil.andPoker5JpgFile(this.name, jpg, this.isTablet());
        }

        return getSdRootFolder() + NameUtil.andJpgFile(this.name, jpg, this.isTablet());
    }

    /**
     * The CDN path uses iOS naming, while the local path uses Android naming.
     */
    public String getPngAsset(String png, boolean isSD) {
        if (isSD) {
            return getCdnURL() + NameUtil.iosPngFile(this.name, png, this.isTablet());
        }

        return getSdRootFolder() + NameUtil.andPngFile(this.name, png, this.isTablet());
    }

    /**
     * Like getPngAsset, but uses the ios5 naming for the CDN path.
     */
    public String getPng5Asset(String png, boolean isSD) {
        if (isSD) {
            return getCdnURL() + NameUtil.ios5PngFile(this.name, png, this.isTablet());
        }

        return getSdRootFolder() + NameUtil.andPngFile(this.name, png, this.isTablet());
    }

    public String getJpgAsset(String jpg, boolean isSD) {
        if (isSD) {
            return getCdnURL() + NameUtil.iosJpgFile(this.name, jpg, this.isTablet());
        }

        return getSdRootFolder() + NameUtil.andJpgFile(this.name, jpg, this.isTablet());
    }

    /**
     * Audio is always resolved under the local root folder; there is no CDN variant.
     */
    public String getAudioPath(String audio) {
        return getSdRootFolder() + NameUtil.pokerAudio(this.name, audio);
    }

    @Override
    public String getPayTablePageBgPath(int pageNumber){
        // Always asks for the local path; page 2 resolves to info_2.png in the PayTable folder.
        return getAndPaytablePngFile(String.format(PAYTABLE_PAGE, pageNumber), false);
    }
}
