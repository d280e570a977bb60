/*
 * Lists the puzzle bonus game's downloadable assets: eighteen tile image names in three rows of
 * six, plus a PuzzleAudioVO. createDownloadTasks builds on the parent's task group and adds one
 * download per tile. Each tile's source URL comes from getRootIos5ImageFilePath and its local
 * target from the BonusGameVO. The audio's own task group is appended last. The static helper
 * reads the CDN base from the Model singleton's login result and picks a JPEG or PNG file name
 * from the text after a plus sign.
 */
package jp.talveren.casino.vo.bonusGames;

import com.funzio.pure2D.loaders.tasks.DownloadTask;
import com.funzio.pure2D.loaders.tasks.TaskGroup;

import jp.talveren.casino.Model;
import jp.talveren.casino.util.NameUtil;
import jp.talveren.casino.vo.network.LoginResultVO;

public class PuzzleAssetsVO extends AssetsVO {

    /**
     * Root folder handed to NameUtil when the helper builds each tile's remote file name.
     */
    public static final  String PUZZLE_ASSET_PATH = "images/production_v2/BonusGame/PuzzleGame/android";
    
    /**
     * Each tile name is used unchanged as the remote file name and as the key for the local image
     * path.
     */
    public String a1 = "A1";
    public String a2 = "A2";
    public String a3 = "A3";
    public String a4 = "A4";
    public String a5 = "A5";
    public String a6 = "A6";
    
    public String b1 = "B1";
    public String b2 = "B2";
    public String b3 = "B3";
    public String b4 = "B4";
    public String b5 = "B5";
    public String b6 = "B6";    
    
    public String c1 = "C1";
    public String c2 = "C2";
    public String c3 = "C3";
    public String c4 = "C4";
    public String c5 = "C5";
    public String c6 = "C6";
    
    public PuzzleAudioVO audio;
    
    @Override
    public TaskGroup createDownloadTasks(BonusGameVO bonusGame) {
    	// The tablet flag is the isHD argument given to the helper, so it chooses which resolution
    	// name NameUtil builds.
    	boolean isHD = bonusGame.getMachineVO().isTablet();
        // The parent's tasks stay first; the tile downloads are added after them.
        final TaskGroup downloadTasks = super.createDownloadTasks(bonusGame);
        // The source comes from the static helper, not from bonusGame's iOS path methods, and is
        // null when no login result is loaded.
        downloadTasks.addTask(new DownloadTask(getRootIos5ImageFilePath(PUZZLE_ASSET_PATH, a1, isHD), bonusGame.getAndImageFilePath(a1), false));
        downloadTasks.addTask(new DownloadTask(getRootIos5ImageFilePath(PUZZLE_ASSET_PATH, a2, isHD), bonusGame.getAndImageFilePath(a2), false));
        downloadTasks.addTask(new DownloadTask(getRootIos5ImageFilePath(PUZZLE_ASSET_PATH, a3, isHD), bonusGame.getAndImageFilePath(a3), false));
        downloadTasks.addTask(new DownloadTask(getRootIos5ImageFilePath(PUZZLE_ASSET_PATH, a4, isHD), bonusGame.getAndImageFilePath(a4), false));
        downloadTasks.addTask(new DownloadTask(getRootIos5ImageFilePath(PUZZLE_ASSET_PATH, a5, isHD), bonusGame.getAndImageFilePath(a5), false));
        downloadTasks.addTask(new DownloadTask(getRootIos5ImageFilePath(PUZZLE_ASSET_PATH, a6, isHD), bonusGame.getAndImageFilePath(a6), false));
        
        downloadTasks.addTask(new DownloadTask(getRootIos5ImageFilePath(PUZZLE_ASSET_PATH, b1, isHD), bonusGame.getAndImageFilePath(b1), false));
        downloadTasks.addTask(new DownloadTask(getRootIos5ImageFilePath(PUZZLE_ASSET_PATH, b2, isHD), bonusGame.getAndImageFilePath(b2), false));
        downloadTasks.addTask(new DownloadTask(getRootIos5ImageFilePath(PUZZLE_ASSET_PATH, b3, isHD), bonusGame.getAndImageFilePath(b3), false));
        downloadTasks.addTask(new DownloadTask(getRootIos5ImageFilePath(PUZZLE_ASSET_PATH, b4, isHD), bonusGame.getAndImageFilePath(b4), false));
        downloadTasks.addTask(new DownloadTask(getRootIos5ImageFilePath(PUZZLE_ASSET_PATH, b5, isHD), bonusGame.getAndImageFilePath(b5), false));
        downloadTasks.addTask(new DownloadTask(getRootIos5ImageFilePath(PUZZLE_ASSET_PATH, b6, isHD), bonusGame.getAndImageFilePath(b6), false));
        
        downloadTasks.addTask(new DownloadTask(getRootIos5ImageFilePath(PUZZLE_ASSET_PATH, c1, isHD), bonusGame.getAndImageFilePath(c1), false));
        downloadTasks.addTask(new DownloadTask(getRootIos5ImageFilePath(PUZZLE_ASSET_PATH, c2, isHD), bonusGame.getAndImageFilePath(c2), false));
        downloadTasks.addTask(new DownloadTask(getRootIos5ImageFilePath(PUZZLE_ASSET_PATH, c3, isHD), bonusGame.getAndImageFilePath(c3), false));
        downloadTasks.addTask(new DownloadTask(getRootIos5ImageFilePath(PUZZLE_ASSET_PATH, c4, isHD), bonusGame.getAndImageFilePath(c4), false));
        downloadTasks.addTask(new DownloadTask(getRootIos5ImageFilePath(PUZZLE_ASSET_PATH, c5, isHD), bonusGame.getAndImageFilePath(c5), false));
        downloadTasks.addTask(new DownloadTask(getRootIos5ImageFilePath(PUZZLE_ASSET_PATH, c6, isHD), bonusGame.getAndImageFilePath(c6), false));
        
        // audio is dereferenced here, so it must be set before this call. Its group is added as
        // one nested task.
        downloadTasks.addTask(audio.createDownloadTasks(bonusGame));
        return downloadTasks;
    }

    @Override
    public AudioVO getAudio() {
        return audio;
    }

    /**
     * Builds a CDN URL by prefixing cdn_url to the name NameUtil makes from rootPath, fileName and
     * isHD. Returns null when the Model instance or its login result is null.
     */
    public static String getRootIos5ImageFilePath(String rootPath, String fileName, boolean isHD) {
        Model model = Model.getInstance();
        String path = null;
        if (model != null && model.mLoginResultVO != null) {
            LoginResultVO loginResult = model.mLoginResultVO;
            // The plus sign is escaped because split takes a regex. A name without a plus gives a
            // one-element array.
            String[] components = fileName.split("\\+");
            // Example: "bg+jpg" splits into ["bg", "jpg"] and takes the JPEG branch. "A1" gives
            // length 1 and falls through to PNG.
            if ((components.length >= 2) && components[1].equalsIgnoreCase("jpg")) {
                path = loginResult.cdn_url + NameUtil.ios5JpgFile(rootPath, fileName, isHD);
            } else {
                path = loginResult.cdn_url + NameUtil.ios5PngFile(rootPath, fileName, isHD);
            }
        }
        return path;
    }  
}
