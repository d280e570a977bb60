package jp.talveren.casino.scene.machine;

import com.funzio.pure2D.DisplayObject;
import com.funzio.pure2D.containers.Container;
import com.funzio.pure2D.containers.DisplayGroup;
import com.funzio.pure2D.gl.gl10.textures.Texture;
import com.funzio.pure2D.shapes.Sprite;
import com.funzio.pure2D.text.TextOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.talveren.casino.Config;

/**
 * This Display object is composed of several DisplayObjects where each DisplayObject displays a
 * digit. When a new amount is set, it sets the amount of digits needed to render that amount, then
 * sets each digit image as appropriate, then positions all digits relative to each other.
 * 
 */
public abstract class MeterText extends DisplayGroup {

    /**
     * "0" is listed twice; the map keeps one texture per key, so the repeat only creates an extra
     * texture that replaces the first.
     */
    private static final String[] DIGITS_VALUES = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", ",", "."};

    protected double mAmount;
    protected String mAmountString;
    protected List<Sprite> mDigits;

    private Map<String, Texture> mDigitTextures;

    public MeterText(double amount) {
        mAmount = amount;
        mAmountString = Config.formatInteger(amount);
        mDigits = new ArrayList<Sprite>();
        mDigitTextures = new HashMap<String, Texture>();
        // The constructor always formats the starting amount as an integer and creates that many
        // digit sprites before textures exist.
        setNumDigits(mAmountString.length());
    }

    protected abstract TextOptions getTextOptions();

    public abstract void play();

    @Override
    public void onAdded(Container newParent) {
        super.onAdded(newParent);
        for (int i = 0; i < DIGITS_VALUES.length; i++) {
            // Textures need the scene's texture manager, so digits can get images only after this
            // runs; setDigitTexture() does nothing before that.
            Texture digitTexture = getScene().getTextureManager().createTextTexture(DIGITS_VALUES[i], getTextOptions());
            mDigitTextures.put(DIGITS_VALUES[i], digitTexture);
        }
    }

    protected void setDigitTexture(Sprite digit, String digitValue) {
        Texture t = mDigitTextures.get(digitValue);
        // Characters with no texture, such as a minus sign, leave the sprite unchanged.
        if (t != null) {
            digit.setTexture(t);
            digit.setSize(t.getSize());
            digit.setVisible(true);
        }
    }

    @Override
    public void setScale(float x, float y) {
        super.setScale(x, y);
        for (DisplayObject child : mChildren) {
            child.setScale(x, y);
        }
        positionDigits();
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        for (DisplayObject child : mChildren) {
            child.setScale(scale);
        }
        positionDigits();
    }

    public void unloadTextures() {
        for (Texture t : mDigitTextures.values()) {
            // Without a scene or texture manager, each texture is unloaded directly instead.
            if (mScene != null && mScene.getTextureManager() != null) {
                mScene.getTextureManager().removeTexture(t);
            } else {
                t.unload();
            }
        }
        mDigitTextures.clear();
    }

    /**
     * Sets the position of each digit, in order, one after each other
     */
    protected void positionDigits() {
        float xOffset = 0;
        // Digits are bottom-aligned to the first digit's height, e.g. a 40 px first digit and a 30
        // px comma puts the comma at y = 10.
        float ymax = mDigits.get(0).getHeight();
        for (Sprite digit : mDigits) {
            if (digit.isVisible()) {
                float digitYSize = digit.getSize().y;
                digit.setPosition(xOffset, ymax - digitYSize);
                xOffset += digit.getSize().x;
            }
        }
        setSize(xOffset, ymax);
        setOriginAtCenter();
    }

    /**
     * Sets the amount this MeterText displays
     * 
     * @param amount - the new amount that this meter should display
     */
    public void setAmount(double amount) {
        if (mAmount == amount && mAmount != 0 && mDigits.get(0).getTexture() != null) {
            positionDigits();
        } else {
            mAmount = amount;
            mAmountString = Config.formatInteger(amount);
            setNumDigits(mAmountString.length());
            for (int i = 0; i < mAmountString.length(); i++) {
                String digitValue = mAmountString.substring(i, i + 1);
                Sprite digit = mDigits.get(i);
                setDigitTexture(digit, digitValue);
            }
            positionDigits();
        }
    }

    /**
     * Sets the amount of digits that are rendered, hiding any extra digits
     */
    protected void setNumDigits(int maxDigits) {
        // The sprite list only grows; extra digits are hidden, never removed.
        while (mDigits.size() < maxDigits) {
            Sprite newDigit = new Sprite();
            mDigits.add(newDigit);
            addChild(newDigit);
        }
        for (int i = maxDigits; i < mDigits.size(); i++) {
            mDigits.get(i).setVisible(false);
        }
    }
}
