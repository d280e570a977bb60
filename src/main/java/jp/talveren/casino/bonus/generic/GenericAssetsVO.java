/*
 * Lists what a generic bonus game downloads and returns it as one TaskGroup: seven fixed images,
 * one nested group per registered animation, and the audio group. Each image is fetched from
 * getGenericBonusAssetFilePath under generic_base_path and saved to getAndImageFilePath.
 * Animations exist only after setAnimation() has run, and getAudio() creates the audio descriptor
 * on first use.
 */
package jp.talveren.casino.bonus.generic;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import java.util.HashMap;

import jp.talveren.casino.Model;
import jp.talveren.casino.util.NameUtil;
import jp.talveren.casino.vo.bonusGames.AnimationVO;
import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class GenericAssetsVO extends AssetsVO {
    /**
     * Image names use '+' in place of the extension dot, the same form
     * GenericPayloadVO.extractFileNameOnly produces.
     */
    public String              key      = "key+png";
    public String              text_overlay      = "text_overlay+png";
    public String              timer_overlay      = "timer_overlay+png";
    /**
     * Filled from config.basePathForImage by GenericPayloadVO.getAssets().
     */
    public String              generic_base_path;
    public GenericAudioVO      audio;

    /**
     * An inner class, so each instance is tied to an enclosing GenericAssetsVO.
     */
    public class GenericAnimationVO extends AnimationVO {
        public String animationFullPath;

        @Override
        public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
            TaskGroup tasks = new TaskGroup();
            // Remote frames come from the login result's CDN URL. Local copies go under the
            // machine's SD root, named from the machine name and asset_key, with separate tablet
            // variants.
            String urlPath = Model.getInstance().mLoginResultVO.cdn_url + "images/production_v2/";
            // One download per frame index from 0 to animation_num-1, which is 15 tasks when the
            // animation was added by setAnimation().
            for (int i = 0; i < animation_num; i++) {
                String remote = urlPath + NameUtil.genericBonusGameAniFile(animationFullPath, i, bonusGame.getMachineVO().isTablet());
                String dest = bonusGame.getMachineVO().getSdRootFolder() + NameUtil.andBonusGameAniFile(bonusGame.getMachineVO().name, asset_key, i, bonusGame.getMachineVO().isTablet());
                tasks.addTask(new DownloadTask(remote, dest, false));
            }
            return tasks;
        }
    }

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
        // rewards is overwritten on every call, before its task is built.
        rewards = "dialog/rewards+png";
        TaskGroup tasks = new TaskGroup();
        tasks.addTask(new DownloadTask(bonusGame.getGenericBonusAssetFilePath(generic_base_path, key), bonusGame.getAndImageFilePath(key), false));
        tasks.addTask(new DownloadTask(bonusGame.getGenericBonusAssetFilePath(generic_base_path, loading), bonusGame.getAndImageFilePath(loading), false));
        tasks.addTask(new DownloadTask(bonusGame.getGenericBonusAssetFilePath(generic_base_path, background), bonusGame.getAndImageFilePath(background), false));
        tasks.addTask(new DownloadTask(bonusGame.getGenericBonusAssetFilePath(generic_base_path, rewards), bonusGame.getAndImageFilePath(rewards), false));
        tasks.addTask(new DownloadTask(bonusGame.getGenericBonusAssetFilePath(generic_base_path, tap_button), bonusGame.getAndImageFilePath(tap_button), false));
        tasks.addTask(new DownloadTask(bonusGame.getGenericBonusAssetFilePath(generic_base_path, text_overlay), bonusGame.getAndImageFilePath(text_overlay), false));
        tasks.addTask(new DownloadTask(bonusGame.getGenericBonusAssetFilePath(generic_base_path, timer_overlay), bonusGame.getAndImageFilePath(timer_overlay), false));

        if (animations != null) {
            // The loop variable key hides the key field inside this loop. The field was already
            // used for the first task above.
            for (String key : animations.keySet()) {
                tasks.addTask(animations.get(key).createDownloadTasks(bonusGame));
            }
        }

        /**
         * Create all the audio download tasks
         */
        tasks.addTask(getAudioDownloadTasks(bonusGame));

        return tasks;
    }

    /**
     * asset_key is the text after the last '/', with one trailing '_' removed: "anim/chest_open_"
     * gives "chest_open". A path with no '/' is used whole. Adding the same asset_key again
     * replaces the earlier entry.
     */
    public void setAnimation(String anipath) {
        if (animations == null) {
            animations = new HashMap<String, AnimationVO>();
        }
        GenericAnimationVO ani = new GenericAnimationVO();
        ani.animation_num = 15;
        ani.animationFullPath = anipath;
        ani.asset_key = anipath.substring(anipath.lastIndexOf("/") + 1);
        if (ani.asset_key.lastIndexOf("_") == ani.asset_key.length() - 1) {
            ani.asset_key = ani.asset_key.substring(0, ani.asset_key.length() - 1);
        }
        animations.put(ani.asset_key, ani);
    }

    protected TaskGroup getAudioDownloadTasks(BonusGameVO bonusGame) {
            return getAudio().createDownloadTasks(bonusGame);
         
    }


    /**
     * Returns the same instance every time, so the overrides made by setAudio() in
     * GenericPayloadVO reach createDownloadTasks().
     */
    @Override
    public GenericAudioVO getAudio() {
        if (audio == null) {
            audio = new GenericAudioVO();
        }
        return audio;
    }

}
