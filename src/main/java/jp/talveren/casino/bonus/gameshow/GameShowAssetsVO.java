/*
 * Names the image files for the game-show bonus and turns them, with its audio, into one download
 * group. The constructor gives a default background name. createDownloadTasks takes the parent's
 * group and appends one task per image, then the nested audio group, so audio must be set before
 * that call.
 */
package jp.talveren.casino.bonus.gameshow;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import jp.talveren.casino.vo.bonusGames.AssetsVO;
import jp.talveren.casino.vo.bonusGames.AudioVO;
import jp.talveren.casino.vo.bonusGames.BonusGameVO;

public class GameShowAssetsVO extends AssetsVO {

    public String bg_01;
    public String wheel;
    public String one;
    public String two;
    public String three;
    public String four;
    public String five;
    public String barbeque;
    public String beachset;
    public String car;
    public String check;
    public String golfset;
    public String arrow;
    public String burst;
    public String door;
    public String shadow;
    public GameShowAudioVO audio;

    /**
     * background copies the reference once, so later assigning bg_01 alone leaves background
     * unchanged.
     */
    public GameShowAssetsVO() {
        bg_01 = "hothand_bg_01+jpg";
        background = bg_01;
    }

    @Override
    public AudioVO getAudio() {
        // Returns the same object whose tasks createDownloadTasks appends; it is null until audio
        // is assigned.
        return audio;
    }

    @Override
    public TaskGroup createDownloadTasks(BonusGameVO gameVo, boolean load) {
        // Building on the parent group keeps its tasks ahead of these. Each image task gets the
        // caller's load flag and pairs an iOS path with an Android path built from the same name.
        TaskGroup taskGroup = super.createDownloadTasks(gameVo, load);
        taskGroup.addTask(new DownloadTask(gameVo.getIosImageFilePath(arrow),
                gameVo.getAndImageFilePath(arrow), load));
        taskGroup.addTask(new DownloadTask(gameVo.getIosImageFilePath(wheel),
                gameVo.getAndImageFilePath(wheel), load));
        taskGroup.addTask(new DownloadTask(gameVo.getIosImageFilePath(five),
                gameVo.getAndImageFilePath(five), load));
        taskGroup.addTask(new DownloadTask(gameVo.getIosImageFilePath(four),
                gameVo.getAndImageFilePath(four), load));
        taskGroup.addTask(new DownloadTask(gameVo.getIosImageFilePath(three),
                gameVo.getAndImageFilePath(three), load));
        taskGroup.addTask(new DownloadTask(gameVo.getIosImageFilePath(two),
                gameVo.getAndImageFilePath(two), load));
        taskGroup.addTask(new DownloadTask(gameVo.getIosImageFilePath(one),
                gameVo.getAndImageFilePath(one), load));
        // The five prize images take their iOS path from getIos5ImageFilePath rather than
        // getIosImageFilePath; their Android path is built as for the other images.
        taskGroup.addTask(new DownloadTask(gameVo.getIos5ImageFilePath(barbeque),
                gameVo.getAndImageFilePath(barbeque), load));
        taskGroup.addTask(new DownloadTask(gameVo.getIos5ImageFilePath(beachset),
                gameVo.getAndImageFilePath(beachset), load));
        taskGroup.addTask(new DownloadTask(gameVo.getIos5ImageFilePath(car),
                gameVo.getAndImageFilePath(car), load));
        taskGroup.addTask(new DownloadTask(gameVo.getIos5ImageFilePath(check),
                gameVo.getAndImageFilePath(check), load));
        taskGroup.addTask(new DownloadTask(gameVo.getIos5ImageFilePath(golfset),
                gameVo.getAndImageFilePath(golfset), load));
        taskGroup.addTask(new DownloadTask(gameVo.getIosImageFilePath(burst),
                gameVo.getAndImageFilePath(burst), load));
        taskGroup.addTask(new DownloadTask(gameVo.getIosImageFilePath(door),
                gameVo.getAndImageFilePath(door), load));
        taskGroup.addTask(new DownloadTask(gameVo.getIosImageFilePath(shadow),
                gameVo.getAndImageFilePath(shadow), load));
        // Audio tasks join as one sub-group; a null audio throws NullPointerException here.
        taskGroup.addTask(audio.createDownloadTasks(gameVo));
        return taskGroup;
    }

}
