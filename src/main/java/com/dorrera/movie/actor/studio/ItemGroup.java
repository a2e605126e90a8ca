/*
 * Shows one shop tile for an edit or DIY item, picked by the parent's type: the item picture, its
 * attribute bonus, its price badge or lock, plus selecting and buying. The constructor reads
 * price, currency, unlock level and attribute from the GameConfig entry for the id, then builds
 * images and labels. refreshButtons, select and unSelect attach or detach these by player level
 * and by whether the studio model owns the id. Tapping the background goes through itemClicked to
 * the parent. Tapping the buy image checks the wallet, charges the player, records ownership and
 * replays the click. compareTo orders tiles by the id's third character, then by configured order.
 */
package com.dorrera.movie.actor.studio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dorrera.movie.Assets;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.model.config.DIY;
import com.dorrera.movie.model.config.Edit;
import com.dorrera.movie.model.studio.StudioModel;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.sound.SoundManager;
import com.dorrera.movie.tools.FlurryEnum;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.SoundClickListener;

import java.util.HashMap;

public class ItemGroup extends Group implements Comparable<ItemGroup> {

    protected Assets assets;
    protected StudioModel studioModel;
    /**
     * The tile is 95×95 and the selection frame is 4 larger, so centering the frame puts it 2
     * units outside each edge.
     */
    private static final int W = 95;
    private static final int H = 95;
    private final Image imGemBg;
    private final Image imSelectKuang;
    private final Image imLockBg;
    private boolean isDIY;
    private Image imBuckBg,imBuy;
    private String id;
    private int price;
    private boolean isGemBuy;
    private int unlockLevel;
    private final Label lbBuyGem;
    private Label  lbGem;
    private Image imbg,imType;
    private Label lbAtr;
    private final Label lbUnlockLv;
    private Label lbId,lbPicName;
    private ItemsAndMovieParent itemsParent;
    private Object model;

    public ItemGroup(String ID, final ItemsAndMovieParent parent){
        id = ID;
        itemsParent = parent;
        assets = GdxGame.getInstance().getAssets();
        studioModel = GdxGame.getInstance().getStudioModel();
        imbg = assets.showNinePatch("btn_cloth_dizi", 0, 0, W, H);
        addActor(imbg);
        setSize(W,H);
        setOrigin(W / 2, H / 2);
        imBuckBg = assets.showImage("img_cloth_money");
        imBuckBg.setX(imbg.getWidth() - imBuckBg.getWidth());
        imGemBg = assets.showImage("img_cloth_gem");
        imGemBg.setX(getWidth() - imGemBg.getWidth());
        imSelectKuang = assets.showNinePatch("bg_cloth_choose", 0, 0, W + 4, H + 4);
        imSelectKuang.setPosition((getWidth() - imSelectKuang.getWidth()) / 2, (getHeight() - imSelectKuang.getHeight()) / 2);
        imLockBg = assets.showImage("img_cloth_suo");
        imLockBg.setPosition(getWidth() - imLockBg.getWidth(), 0);
        // Stays null when the parent's type is neither edit nor DIY, and the setTouchable call
        // below then throws NullPointerException.
        Image pic = null;
        if(parent.getType() == ItemsAndMovieParent.TYPE_EDIT){
            isDIY = false;
            model = GameConfig.edit.get(ID);
            int atrType = GameConfig.getEditAtrType((Edit) model);
            float atr = GameConfig.getEditAtr((Edit) model,atrType);
            price = ((Edit) model).getNumCurrency();
            unlockLevel = ((Edit) model).getUnlockLV();
            // The currency text "1_Gems" marks a gem price; any other value is treated as bucks.
            isGemBuy = ((Edit) model).getCurrency().equals("1_Gems");
            pic = assets.showImage(id);
            imType = assets.showImage("btn_Script_" + atrType);
            imType.setPosition(3,(H - imType.getHeight())/2 + 34);
            addActor(imType);
            // Edit attributes are fractions shown as whole percentages, so 0.15 becomes "+15%".
            // The int cast truncates, so 0.159 also shows 15.
            lbAtr = assets.showSpecialLabel("+"+(int)(atr*100)+"%",imType.getWidth() + 5,63,0.4f);
            addActor(lbAtr);
        }else if(parent.getType() == ItemsAndMovieParent.TYPE_DIY){
            isDIY = true;
            model = GameConfig.diy.get(ID);
            int atrType = GameConfig.getDiyAtrType((DIY) model);
            int atr = GameConfig.getDiyAtr((DIY) model,atrType);
            price = ((DIY) model).getNumCurrency();
            unlockLevel = ((DIY) model).getUnlockLV();
            isGemBuy = ((DIY) model).getCurrency().equals("1_Gems");

            char[] chars = ID.toCharArray();
            char charType = chars[2];

            pic = assets.showImage(id);
            imType = assets.showImage("btn_Script_" + atrType);
            imType.setPosition(3,(H - imType.getHeight())/2 + 34);
            addActor(imType);
            // DIY attributes are whole numbers shown as "+N" with no percent sign, and the label
            // sits two units lower than for edit items.
            lbAtr = assets.showSpecialLabel("+"+atr,imType.getWidth() + 5,61,0.4f);
            addActor(lbAtr);
        }

        imBuy = assets.showImage(isGemBuy? "btn_cloth_gem":"btn_cloth_money");


        pic.setTouchable(Touchable.disabled);
        pic.setPosition((imbg.getWidth() - pic.getWidth()) / 2,
                (imbg.getHeight() - pic.getHeight()) / 2);
        addActor(pic);
        // Index 1 puts the picture just above the background and below the attribute icon and
        // label added earlier.
        pic.setZIndex(1);
        pic.setTouchable(Touchable.disabled);




        // lbGem is the price on the corner badge shown for unowned items; lbBuyGem is the price on
        // the buy button shown while the tile is selected.
        lbGem = assets.showLabel("0",1,60,-8,0.4f);
        lbGem.setColor(Color.BLACK);
        lbGem.setText(""+price);

        lbBuyGem = assets.showLabel("0", 1, 45, -6, 0.5f);
        lbBuyGem.setColor(Color.BLACK);
        lbBuyGem.setText(""+price);

        lbUnlockLv = assets.showLabel("lv 1",42,-6,0.5f);
        lbUnlockLv.setColor(Color.LIGHT_GRAY);

        imbg.setOrigin(W / 2,H / 2);
        imbg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
				itemClicked();
            }
        });
		imBuy.addListener(new SoundClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // checkWallet decides whether the purchase goes ahead. Only on success is the
                // currency deducted and the id recorded as owned. itemClicked then runs after
                // ownership is recorded, so the parent is told the item is owned and the buy
                // button is not re-added. Finally the badges are refreshed.
                if (OutdoorScreen.getInstance().getUIstaSatge().checkWallet(isGemBuy, price, isDIY?FlurryEnum.MoneyCostType.BuyDIY:FlurryEnum. MoneyCostType.BuyDevice)) {
                    FlurryEnum.MoneyCostType type;
                    if (isDIY){
                        type= FlurryEnum.MoneyCostType.BuyDIY;
                        GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.DIYPurchased, GdxGame.FlurryKey.type, id);
                    }else {
                        type = FlurryEnum.MoneyCostType.BuyDevice;
                        GdxGame.getInstance().logEvent(GdxGame.FlurryEventId.EditDevicePurchased, GdxGame.FlurryKey.type, id);
                    }

                    if (isGemBuy)
                        OutdoorData.getInstance().costGem(price,type);
                    else
                        OutdoorData.getInstance().costBuck(price,type);

                    studioModel.addDiyOrEdit(id);

					itemClicked();

                    refreshButtons();
                }
            }
        });

        // These overlays lie over the background, so making them untouchable lets taps reach the
        // background's click listener.
        imLockBg.setTouchable(Touchable.disabled);
        imBuckBg.setTouchable(Touchable.disabled);
        imGemBg.setTouchable(Touchable.disabled);

        // Runs once at the end of construction so the first badges match the current level and
        // ownership.
        refreshButtons();
    }

    /**
     * Builds the two red labels on first use and afterwards only attaches or detaches them. It
     * does nothing for edit items.
     */
    public void debug(boolean isDebug){
        if(model instanceof DIY) {
            if (isDebug) {
                if (lbId == null) {
                    String picName = ((DIY) model).getPicName();
                    lbPicName = assets.showLabel(picName, 20, 30, 0.4f);
                    lbId = assets.showLabel(id, lbPicName.getX(), lbPicName.getY() + 20, 0.4f);
                    lbPicName.setColor(Color.RED);
                    lbId.setColor(Color.RED);
                }
                addActor(lbPicName);
                addActor(lbId);
            } else {
                if (lbId != null){
                    lbId.remove();
                    lbPicName.remove();
                }
            }
        }
    }

    public String getId() {
        return id;
    }

    /**
     * Clears running actions and resets the scale to 1 first. A locked item only shows the unlock
     * text. An unlocked item plays a sound, shows the buy button when not owned, and passes
     * ownership to the parent as the second argument.
     */
    private void itemClicked() {
        this.clearActions();
        setScale(1);
        if(unlockLevel > studioModel.getLevel()) {
            itemsParent.showUnlockText("Unlock at Lv "+unlockLevel);
        } else {
            SoundManager.playing("fx_tap_item");

            if (!studioModel.hasDiyOrEdit(id)) {
                addActor(imBuy);
                addActor(lbBuyGem);
            }

            if (studioModel.hasDiyOrEdit(id))
                itemsParent.clickItem(this, true);
            else
                itemsParent.clickItem(this, false);

        }
    }

    /**
     * At z index 0 the frame sits behind the background, so only its 2-unit margin shows around
     * the tile.
     */
    public void select(){
        addActor(imSelectKuang);
        imSelectKuang.setZIndex(0);
        if (!studioModel.hasDiyOrEdit(id)) {
            addActor(imBuy);
            addActor(lbBuyGem);
        }
    }

    /**
     * Also works when the tile is not selected, since remove on an actor with no parent just
     * returns false.
     */
    public void unSelect(){
        imBuy.remove();
        imSelectKuang.remove();
        lbBuyGem.remove();
    }

    /**
     * Removes every badge first and then adds back only those that fit, so repeated calls never
     * stack duplicates. A locked tile shows the lock and required level and hides the attribute.
     * An unlocked, unowned tile shows the attribute, currency badge and price. An owned tile shows
     * only the attribute.
     */
    public void refreshButtons(){
        imBuckBg.remove();
        imGemBg.remove();
        imLockBg.remove();
        lbGem.remove();
        imBuy.remove();
        lbBuyGem.remove();
        lbUnlockLv.remove();

        if(unlockLevel > studioModel.getLevel()){
            addActor(imLockBg);

            lbUnlockLv.setText("Lv "+unlockLevel);
            addActor(lbUnlockLv);
            if (imType != null) {
                imType.remove();
                lbAtr.remove();
            }
        }else{

            if (imType != null) {
                addActor(imType);
                addActor(lbAtr);
            }
            if (!studioModel.hasDiyOrEdit(id)) {
                if (isGemBuy) {
                    addActor(imGemBg);
                }else {
                    addActor(imBuckBg);
                }

                lbGem.setText(""+price);
                addActor(lbGem);
            }
        }
    }

    /**
     * Falls back to 1 when the model is neither DIY nor Edit, for example when the config lookup
     * returned null.
     */
    public int getOrder(){
        if (model instanceof DIY){
            return ((DIY) model).getOrder();
        }else if(model instanceof Edit){
            return  ((Edit) model).getOrder();
        }else{
            return 1;
        }
    }

    /**
     * Rank table shared by all tiles and filled on the first comparison.
     */
    private static HashMap<Character, Integer> map;
    @Override
    public int compareTo(ItemGroup itemGroup) {
        if (map == null){
            // sort rank by the third character of the id
            map = new HashMap<Character, Integer>();
            map.put('F',1);
            map.put('E',2);
            map.put('M',3);
            map.put('N',4);
        }

        char charAt = this.id.charAt(2);
        char anotherChar = itemGroup.getId().charAt(2);
        // 没有排名的字母排在最后
        int rank = map.containsKey(charAt) ? map.get(charAt) : map.size() + 1;
        int anotherRank = map.containsKey(anotherChar) ? map.get(anotherChar) : map.size() + 1;
        if (rank > anotherRank)
            return 1;
        else if (rank != anotherRank)
            return -1;
        else if (this.getOrder() > itemGroup.getOrder())
            return 1;
        else if (this.getOrder() < itemGroup.getOrder())
            return -1;
        else
            return 0;
    }

    /**
     * Selection is read from whether the frame is attached, not from a separate flag.
     */
    public boolean isSelected() {
        return imSelectKuang.hasParent();
    }

    public Actor getBg() {
        return imbg;
    }
}
