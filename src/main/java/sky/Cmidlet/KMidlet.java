/*
 * Fills in the game framework's hooks. The constructor stores four labels, builds the menu screen
 * through setSoundOn and then calls showMenu. setMusicOn creates the GameScreen on first use, and
 * initResources runs GameInitializer before three data loaders.
 */
package sky.Cmidlet;

import com.game.items.GameInfoLoader;
import com.game.items.ItemData;
import com.game.items.TableLoader;
import com.game.engine.menu.MainMenuScreen;
import com.game.core.setup.GameInitializer;
import com.game.core.screen2.GameScreen;

import zenmeRix.main.GameMidlet;

public class KMidlet extends GameMidlet {
    /**
     * The menu must be created by setSoundOn before showMenu runs.
     */
    public KMidlet() {
        //加载SAVE字符串
        String sv[];
        sv = new String[]{"关", "小", "中", "大"};
        saveStrings(sv);
        //是否GRID操作面板
        setSoundOn(true);
        //menu界面
        showMenu();
    }
    @Override
    public void setMusicOn(boolean b) {
        if( gameLayer!=null ){
            try{
                // Thrown and caught on the spot only to print a stack trace, so it never leaves
                // the method.
                throw new Exception("MAIN加载出错！！！");
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // A second call keeps the existing GameScreen and drops the new flag.
        if( gameLayer==null ){
            gameLayer = new GameScreen(this,b);
        }
    }
    @Override
    public void setSoundOn(boolean b) {
        // A repeat call prints a trace but keeps the first MainMenuScreen, so the flag passed later is
        // ignored.
        if( mainMenu!=null ){
            try{
                throw new Exception("MENU加载出错！！！");
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        if( mainMenu == null ) {
            mainMenu = new MainMenuScreen(this, b);
        }
    }

    @Override
    public void initResources() {
        // 加载公共图像素材
        new GameInitializer().init();

        GameInfoLoader infoLoader = new GameInfoLoader();
        ItemData itemData = new ItemData();
        TableLoader tableLoader = new TableLoader();

        // The loaders' init calls run one after another in this order.
        infoLoader.init();
        itemData.init();
        tableLoader.init();
    }
}
