/*
 * Checks three rules with the app's own JSON mapper, under Robolectric. The first is how a spin
 * result's yields decide between special scatter, scatter pay and bonus. The second is how an
 * event's untyped data converts to a FrenzyPayload and which sound key each reward gets. The third
 * is that the fish chest dialog reports a pick only when the opened chest's clip ends. The chest
 * test reaches private fields and the private clip-end handler by reflection, so renaming them
 * breaks it at run time, not at compile time.
 */
package jp.talveren.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.funzio.pure2D.atlas.AtlasFrameSet;
import com.funzio.pure2D.shapes.Clip;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.talveren.casino.dialogs.specialscatter.FishSpecialScatterDialogFragment;
import jp.talveren.casino.dialogs.specialscatter.SpecialScatterDialogFragment;
import jp.talveren.casino.frenzy.FrenzyPayload;
import jp.talveren.casino.vo.EventVO;
import jp.talveren.casino.vo.SpinResultVO;

/** The rules the special spin modes rest on: which yields start which mode, the frenzy payload, the chest pick. */
@RunWith(RobolectricTestRunner.class)
public class SpinModesRulesTest {
    /**
     * Taken from the running application so the JSON is parsed with whatever type handling the app
     * registers, which the _explicitType keys below rely on.
     */
    private final ObjectMapper mapper = CasinoApplication.getInstance().getObjectMapper();

    @Test
    public void yieldsPickTheMode() throws Exception {
        // Four yields: a plain win, a scatter pay with two scatter results, a second scatter pay
        // with none, and a special scatter win in bucket 1; no BonusSlotWin is among them, so
        // hasBonus must be false.
        SpinResultVO r = mapper.readValue("{\"coins_won\":30,\"yields\":[{\"_explicitType\":\"slot_machines.SlotWin\",\"money_paid\":10},"
                + "{\"_explicitType\":\"slot_machines.SlotWin\",\"is_scatter_pay\":true,\"bonus_spins_awarded\":2,\"scatter_results\":[{\"coins_won\":5},{\"coins_won\":0}]},"
                + "{\"_explicitType\":\"slot_machines.SlotWin\",\"is_scatter_pay\":true,\"scatter_results\":[]},"
                + "{\"_explicitType\":\"slot_machines.SpecialScatterWin\",\"bucket_index\":1}]}", SpinResultVO.class);
        assertTrue(r.hasSpecialScatter());
        assertEquals(1, r.getSpecialScatterVO().bucket_index);
        assertEquals(2, r.getScatterResults().size()); // the first scatter pay's spins only
        assertFalse(r.hasBonus());
        // A lone BonusSlotWin sets the bonus and leaves both scatter getters null rather than
        // empty.
        SpinResultVO bonus = mapper.readValue("{\"yields\":[{\"_explicitType\":\"slot_machines.BonusSlotWin\",\"line_number\":1}]}", SpinResultVO.class);
        assertTrue(bonus.hasBonus());
        assertFalse(bonus.hasSpecialScatter());
        assertNull(bonus.getScatterResults());
        assertNull(bonus.getSpecialScatterVO());
    }

    @Test
    public void frenzyEventDataReadsAsPayload() throws Exception {
        // The frenzy fields sit under data, which EventVO keeps untyped; the second reward has a
        // type that is not multiplier.
        EventVO e = mapper.readValue("{\"id\":9,\"type\":\"frenzy\",\"machine_ids\":[10001],\"data\":{\"points\":30,\"raw_points\":30,"
                + "\"coins_earned\":2700.0,\"rewards\":[{\"type\":\"multiplier\",\"label\":\"2X\"},{\"type\":\"bogus\"}]}}", EventVO.class);
        // convertValue maps the already parsed data through Jackson again, so FrenzyPayload's
        // field names must match these JSON keys.
        FrenzyPayload p = mapper.convertValue(e.data, FrenzyPayload.class);
        assertEquals(30, p.points);
        assertEquals(2700f, p.coins_earned, 0f);
        // A multiplier reward gives sound key 33; the unknown type and a null reward both fall
        // back to 19.
        assertEquals(33, FrenzyPayload.FrenzyReward.getSoundKeyForReward(p.rewards.get(0)));
        assertEquals(19, FrenzyPayload.FrenzyReward.getSoundKeyForReward(p.rewards.get(1)));
        assertEquals(19, FrenzyPayload.FrenzyReward.getSoundKeyForReward(null));
    }

    /** Closed chests loop and end their clip again and again; only the picked chest's opening reports the pick, once. */
    @Test
    public void onlyTheOpenedChestReportsThePick() throws Exception {
        // The fragment is built but never attached, so only the fields set below are in play when
        // the handler runs.
        FishSpecialScatterDialogFragment d = new FishSpecialScatterDialogFragment();
        Clip[] chests = {new Clip(), new Clip(), new Clip()};
        // The handler is told which frame set ended, and these two sets are told apart by the
        // instance passed in.
        AtlasFrameSet closed = new AtlasFrameSet("close"), open = new AtlasFrameSet("open");
        for (Clip c : chests) c.setAtlasFrameSet(closed);
        set(d, FishSpecialScatterDialogFragment.class, "mChests", chests);
        set(d, SpecialScatterDialogFragment.class, "mBucketIndex", 1);
        List<String> picks = new ArrayList<>();
        d.setResultListener((bucket, index) -> picks.add(bucket + ":" + index));
        Method end = FishSpecialScatterDialogFragment.class.getDeclaredMethod("onChestClipEnd", AtlasFrameSet.class);
        end.setAccessible(true);
        // With no chest selected yet, a closed clip ending reports nothing.
        end.invoke(d, closed);
        assertEquals(List.of(), picks);
        set(d, FishSpecialScatterDialogFragment.class, "mSelectedChest", 2);
        chests[2].setAtlasFrameSet(open);
        end.invoke(d, closed);
        end.invoke(d, open);
        assertEquals(List.of("1:2"), picks);
    }

    /**
     * Writes a private field declared on class c, which may be a superclass of o's class, because
     * getDeclaredField does not search supertypes.
     */
    private static void set(Object o, Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
