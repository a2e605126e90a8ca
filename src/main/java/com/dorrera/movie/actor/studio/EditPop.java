/*
 * Runs the edit stage of the studio. It lists edit items in four categories and lets the player
 * pick one item per category for the selected movie, then applies those picks as edits. Owned
 * picks go straight into the inherited editItem slots. Unowned picks wait in tmpItem until the
 * Dialog charges for them and commits them. MovieDetail shows the selected movie's set, actor
 * poses, two attribute values and a preview of the bonus. It also holds the Edit button, which
 * opens the Dialog while unpaid picks remain and otherwise applies the edit. TeachGroup can block
 * hits and removal and receives signals at tutorial steps.
 */
package com.dorrera.movie.actor.studio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dorrera.movie.ConstValue;
import com.dorrera.movie.GdxGame;
import com.dorrera.movie.actor.GreyImage;
import com.dorrera.movie.actor.SnapShoot;
import com.dorrera.movie.actor.TeachGroup;
import com.dorrera.movie.data.OutdoorData;
import com.dorrera.movie.model.Movie;
import com.dorrera.movie.model.config.Edit;
import com.dorrera.movie.screen.OutdoorScreen;
import com.dorrera.movie.statisticalSystem.Statistics;
import com.dorrera.movie.tools.FlurryEnum;
import com.dorrera.movie.tools.GameConfig;
import com.dorrera.movie.tools.SoundClickListener;

import java.util.ArrayList;

public class EditPop extends ItemsAndMovieParent {
    private Dialog dialog;
    /**
     * Twelve rows, one per actor pose (row index + 1 is the pose number), by six columns, one per
     * script type (column = script type - 1). A true cell allows that pose for that script type.
     * For example, column 0 is true in rows 0-4, 6-8 and 11, so script type 1 allows poses 1-5,
     * 7-9 and 12. Every column has at least one true cell, so the fallback search in
     * MovieDetail.initShow always finds a pose.
     */
    private boolean[][] poses = { { true, false, true, false, false, false }, { true, false, true, false, false, false }, { true, false, false, false, true, false }, { true, false, false, false, true, false }, { true, true, true, true, true, true }, { false, true, false, true, true, true }, { true, false, true, true, true, false },
            { true, false, false, true, false, false }, { true, false, false, true, false, false }, { false, true, false, false, true, false }, { false, true, false, false, true, false }, { true, true, false, false, true, false } };
    /**
     * Unpaid picks, indexed by category 0-3 like editItem. A null entry means nothing is pending.
     * A non-null entry overrides the owned editItem pick in the bonus preview until it is bought
     * or discarded.
     */
    private String[] tmpItem = new String[4];
    private MovieDetail movieDetail;
    private Image imMoviePic;
    private Label lbNoMovie;

    public EditPop(StudioGroup studioGroup) {
        // Passes the normal and highlighted icon names for the four categories, in category order,
        // to the parent. MovieDetail is built here but only attached on the first movie selection,
        // so until then the placeholder picture and the NO MOVIE label are what shows.
        super(studioGroup, new String[] { "img_image", "img_yinyue", "img_yinxiao", "img_texiao" }, new String[] { "img_image2", "img_yinyue2", "img_yinxiao2", "img_texiao2" });
        assets.setAtlasDrawableAndSize(imIconScript, "img_edit_juaojuan");
        assets.setAtlasDrawableAndSize(imBand, "bg_edit_title");
        imMoviePic = assets.showImage("bg_edit_dianying1", 456, 218);
        addActor(imMoviePic);
        lbNoMovie = assets.showLabel("NO MOVIE", 522, 294, 1f);
        addActor(lbNoMovie);
        movieDetail = new MovieDetail();
    }

    @Override
    public void initShow() {
        // Refreshes every item's buttons and recomputes the attributes of every movie group that
        // holds a movie before the parent shows the popup. This keeps the panes in step with data
        // that may have changed while the popup was hidden.
        for (int type = 0; type < allItemsList.size(); type++) {
            ArrayList<ItemGroup> tmp = allItemsList.get(type);
            for (int index = 0; index < tmp.size(); index++) {
                tmp.get(index).refreshButtons();
            }
        }
        for (MovieGroup mg : movieGroupMap.values()) {
            if (mg != null && mg.getMovie() != null) {
                mg.getMovie().updateAtr();
                mg.updateAtr();
            }
        }
        super.initShow();
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // While the tutorial forbids the actor under the touch, the hit goes to the inherited
        // background image instead. The event then reaches no control, so the touch is swallowed.
        Actor hit = super.hit(x, y, touchable);
        if (!TeachGroup.getInstance().allowClick(hit)) {
            hit = imBg;
        }
        return hit;
    }

    @Override
    public boolean remove() {
        // While attached, the popup refuses to close (it returns false) if the tutorial disallows
        // it. A popup with no parent goes straight to the normal removal.
        if (hasParent() && !TeachGroup.getInstance().allowRemove(this)) {
            return false;
        }
        return super.remove();
    }

    @Override
    public void clickItem(ItemGroup itemGroup, boolean flag) {
        // 已经买的道具
        String id = itemGroup.getId();
        // The seventh character of the id keys the per-category highlight map. For example,
        // "Edit_Graphics_2" gives 'r'. This only works if the four category prefixes differ at
        // that position.
        char key = id.charAt(6);
        if (mapLastItemOfCurrentType.get(key) != null) {
            mapLastItemOfCurrentType.get(key).unSelect();
        }
        // Looks the id up in mapItems so the highlight lands on the pane's own ItemGroup and not
        // on a copy, such as the ones the Dialog shows.
        ItemGroup value = mapItems.get(id);
        value.select();
        mapLastItemOfCurrentType.put(key, value);

        int index = getIndex(itemGroup.getId());
        // An owned item (flag true) is committed to editItem and clears any pending pick for its
        // category. An unowned item is only staged in tmpItem, leaving editItem as it was so the
        // Dialog's Remove can restore it.
        if (flag) {
            tmpItem[index] = null;
            editItem[index] = id;
        } else {
            tmpItem[index] = itemGroup.getId();
        }
        // 强制退刷新
        movieDetail.updateLable();
        // 教学logic
        if (selectMovieGroup != null) {
            // Sends the tutorial signal only when a movie is selected and the owned
            // Edit_Graphics_2 item is clicked.
            if (flag) {
                if (id.equals("Edit_Graphics_2")) {
                    TeachGroup.getInstance().signal("Edit_Graphics_2");
                }
            }
        }
    }

    /**
     * Maps an item id to its category index by prefix. An id matching none of the four prefixes
     * falls back to category 0.
     */
    private int getIndex(String id) {
        for (int i = 0; i < 4; i++) {
            if (id.startsWith(idPrefix[i])) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void removeMovie(Movie movie) {
        // When the studio has no movies left to edit, the detail panel is detached, leaving the
        // placeholder picture and label.
        super.removeMovie(movie);
        // 清空电影详情
        if (GdxGame.getInstance().getStudioModel().getEditMovieList().size() == 0) {
            movieDetail.remove();
        }
    }

    @Override
    public MovieGroup addMovie(Movie movie) {
        MovieGroup movieGroup = super.addMovie(movie);
        // Registers the new group's controls with the tutorial. Any movie not already EDITED is
        // then set to WAIT_EDIT, whatever its previous state.
        TeachGroup.getInstance().registerActor("BtnEditScript1", movieGroup.getWeiXuanzhong(), false);

        TeachGroup.getInstance().registerActor("BtnRelease", movieGroup.getRealse(), false);
        if (movie.getState() != Movie.EDITED) {
            movie.setState(Movie.WAIT_EDIT);
        }
        return movieGroup;
    }

    @Override
    public void setCurrentSelectMovie(MovieGroup newMovieGroup) {
        // Refreshes the detail panel for the newly selected movie and attaches the panel lazily on
        // the first selection.
        super.setCurrentSelectMovie(newMovieGroup);
        Movie movie = newMovieGroup.getMovie();
        movieDetail.initShow(movie);
        if (!movieDetail.hasParent()) {
            addActor(movieDetail);
        }
    }

    @Override
    public int getType() {
        return TYPE_EDIT;
    }

    @Override
    protected void initPanes() {
        // types init
        String id;
        // Tries ids prefix + 1 through prefix + 19 for each of the four prefixes and builds an
        // ItemGroup only for ids present in GameConfig.edit. The item numbered 1 in each category
        // becomes the default pick and highlight. Later code reads editItem[i] for all four
        // categories, so every category needs an item 1 configured.
        for (int index = 1; index < 20; index++) {
            for (int type = 0; type < 4; type++) {
                id = idPrefix[type] + index;
                if (GameConfig.edit.get(id) != null) {
                    ItemGroup ig = new ItemGroup(id, this);
                    mapItems.put(id, ig);
                    if (index == 1) {
                        ig.select();
                        editItem[type] = id;
                        // 每个种类的第一个选中的道具
                        char key = ig.getId().charAt(6);
                        mapLastItemOfCurrentType.put(key, ig);
                    }
                    allItemGroup[type].addActor(ig);
                    allItemsList.get(type).add(ig);
                    // 教学
                    if (id.equals("Edit_Graphics_2")) {
                        TeachGroup.getInstance().registerActor("Edit_Graphics_2", ig.getBg());
                    }
                }
            }
        }
        int index;
        for (int type = 0; type < allItemsList.size(); type++) {
            ArrayList<ItemGroup> tmp = allItemsList.get(type);

            int sum = tmp.size();
            // Row count is the ceiling of sum / 3, and each row is 104 units tall with the
            // trailing 8-unit gap trimmed. For example, 7 items give 3 rows and a height of 304.
            int f = sum / 3 + (sum % 3 == 0 ? 0 : 1);
            allItemGroup[type].setSize(309, f * 104 - 8);
            itemPanes[type].layout();

            for (index = 0; index < tmp.size(); index++) {
                // Three columns 103 units apart. Row r sits at y = (2 - r) * 104, so the first row
                // is at 208, the top of a three-row group. For example, index 4 goes to x 103, y
                // 104.
                tmp.get(index).setPosition((index % 3) * 103, (2 - index / 3) * 104);
            }
        }
    }

    @Override
    public void showDialog(Movie movie) {
        // Builds the Dialog once and reuses it. It is re-added on every call, and initShow
        // rebuilds its contents from the current tmpItem.
        if (dialog == null) {
            dialog = new Dialog();
        }
        addActor(dialog);
        dialog.initShow(movie);
    }

    /**
     * Discards every pending pick and moves each category's highlight back to its owned editItem.
     * The Dialog's Remove button calls this.
     */
    private void clearAllTemp() {
        for (int i = 0; i < 4; i++) {
            tmpItem[i] = null;
            char key = editItem[i].charAt(6);
            if (mapLastItemOfCurrentType.get(key) != null) {
                mapLastItemOfCurrentType.get(key).unSelect();
            }
            mapItems.get(editItem[i]).select();
            mapLastItemOfCurrentType.put(key, mapItems.get(editItem[i]));
        }
    }

    /**
     * Runs only after the Dialog has charged the player. For each pending id it records the
     * purchase in the studio model, makes it the owned pick in editItem, and moves the highlight
     * from the old pick to it.
     */
    private void buyAllTemp() {
        for (int i = 0; i < tmpItem.length; i++) {
            String id = tmpItem[i];
            if (id != null) {
                tmpItem[i] = null;
                // 购买临时装备
                GdxGame.getInstance().getStudioModel().addDiyOrEdit(id);
                char key = editItem[i].charAt(6);
                if (mapLastItemOfCurrentType.get(key) != null) {
                    mapLastItemOfCurrentType.get(key).unSelect();
                }
                editItem[i] = id;
                mapItems.get(editItem[i]).select();
                mapLastItemOfCurrentType.put(key, mapItems.get(editItem[i]));
            }
        }
    }

    /**
     * Refreshes the buttons of every item in all four categories after a purchase.
     */
    private void updateAllItem() {
        for (ArrayList<ItemGroup> list : allItemsList) {
            for (ItemGroup ig : list) {
                ig.refreshButtons();
            }
        }
    }

    /**
     * Modal list of the unpaid picks with their total price. Remove closes it and reverts the
     * picks. Buy checks both wallets, charges the player, commits the picks and then edits the
     * movie.
     */
    class Dialog extends Group {
        private final Label lbTitle;
        private final Group gpItems;
        private final ScrollPane pane;
        private final Label lbBuck;
        private final Label lbGem;
        private final Image imBuck;
        private final Image imGem;
        Money money;
        private Movie movie;

        public Dialog() {
            Image bg = assets.showBg();
            // The full-screen backing image and the panel behind it each get a bare ClickListener,
            // so touches on them are handled there and do not reach the popup underneath.
            bg.addListener(new ClickListener());
            addActor(bg);

            Image imBg = assets.showNinePatch("bg_studiomarket_di", 166, 36, 468, 381);
            imBg.addListener(new ClickListener());
            addActor(imBg);

            Image imBand = assets.showImage("bg_unpaid_title");
            imBand.setPosition(imBg.getX(), imBg.getY() + imBg.getHeight() - imBand.getHeight());
            addActor(imBand);

            Image imClose = assets.showImage("btn_close");
            imClose.setPosition(imBg.getX() + imBg.getWidth() - imClose.getWidth(), imBg.getY() + imBg.getHeight() - imClose.getHeight());
            imClose.addListener(new SoundClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Dialog.this.remove();
                }
            });
            addActor(imClose);

            // Empty until initShow writes the count of unpaid items.
            lbTitle = assets.showLabel("", 1, 400, 348, 0.5f);
            lbTitle.setColor(Color.BLACK);
            addActor(lbTitle);

            gpItems = new Group();
            pane = new ScrollPane(gpItems);
            pane.setBounds(234, 150, 336, 170);
            addActor(pane);

            Label lbTotal = assets.showLabel("Total Price:", 234, 120, 0.5f);
            // The price texts here are placeholders that initShow overwrites before the dialog is
            // seen.
            lbBuck = assets.showLabel("9999", 394, lbTotal.getY(), 0.5f);
            lbGem = assets.showLabel("09999", 500, lbTotal.getY(), 0.5f);

            imBuck = assets.showImage("img_bucksxiao", 357, lbTotal.getY() + 10);
            imGem = assets.showImage("img_zhuanshi", 464, lbTotal.getY() + 7);
            imGem.setScale(0.7f);

            addActor(lbTotal);
            addActor(lbBuck);
            addActor(lbGem);
            addActor(imBuck);
            addActor(imGem);

            lbTotal.setColor(Color.BLACK);
            lbGem.setColor(Color.BLACK);
            lbBuck.setColor(Color.BLACK);

            Image btnRemove = assets.showImage("btn_unpaid_remove", 208, 55);
            Image btnBuy = assets.showImage("btn_unpaid_buy", 435, 55);
            addActor(btnBuy);
            addActor(btnRemove);
            btnRemove.addListener(new SoundClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Closes first, then reverts the selection to the owned items.
                    Dialog.this.remove();
                    clearAllTemp();
                }
            });
            btnBuy.addListener(new SoundClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // checkWallet is called with false for the buck total and true for the gem
                    // total. Because of the && short-circuit, the gem check runs only if the buck
                    // check passes. Nothing is charged or committed unless both pass.
                    if (OutdoorScreen.getInstance().getUIstaSatge().checkWallet(false, money.buck, FlurryEnum.MoneyCostType.BuyDevice) && OutdoorScreen.getInstance().getUIstaSatge().checkWallet(true, money.gem, FlurryEnum.MoneyCostType.BuyDevice)) {
                        Dialog.this.remove();
                        // Zero amounts are skipped so no empty charge is recorded for a currency
                        // the picks do not use.
                        if (money.buck != 0) {
                            OutdoorData.getInstance().costBuck(money.buck, FlurryEnum.MoneyCostType.BuyDIY);
                        }
                        if (money.gem != 0) {
                            OutdoorData.getInstance().costGem(money.gem, FlurryEnum.MoneyCostType.BuyDIY);
                        }
                        // Order matters: charge first, then move the pending picks into editItem,
                        // then refresh the items. Only after that does editMovie apply editItem,
                        // so the bought picks are the ones applied.
                        buyAllTemp();
                        updateAllItem();
                        // 更新详情信息
                        movieDetail.editMovie();
                    }
                }
            });
        }

        /**
         * Sums the price of every pending pick by currency. Currency "0_Bucks" adds to bucks and
         * any other value adds to gems. For example, one pick at 100 bucks and one at 5 of another
         * currency give Money(100, 5).
         */
        private Money getTempPrice() {
            int buck = 0;
            int gem = 0;
            for (String id : tmpItem) {
                if (id != null) {
                    Edit edit = GameConfig.getEditFromId(id);
                    if (edit.getCurrency().equals("0_Bucks")) {
                        buck += edit.getNumCurrency();
                    } else {
                        gem += edit.getNumCurrency();
                    }
                }
            }
            return new Money(buck, gem);
        }

        public void initShow(Movie movie) {
            this.movie = movie;
            // Clears the old entries and builds fresh display-only ItemGroups with touch disabled,
            // so clicking an entry does not reach clickItem.
            gpItems.clear();
            ArrayList<ItemGroup> list = new ArrayList<ItemGroup>();
            int index;
            int count = 0;
            for (String id : tmpItem) {
                if (id != null) {
                    count++;
                    ItemGroup ig = new ItemGroup(id, EditPop.this);
                    ig.setTouchable(Touchable.disabled);
                    gpItems.addActor(ig);
                    list.add(ig);
                }
            }
            int sum = list.size();
            int f = sum / 3 + (sum % 3 == 0 ? 0 : 1);
            gpItems.setSize(309, f * 104 - 8);
            // Moves the pane to center short lists: one item at x 350, two at 300, three or more
            // at 234. Up to three items fit one row, so y is 200; four items take two rows and
            // start lower, at 150.
            if (count < 3) {
                if (count < 2) {
                    pane.setX(350);
                } else {
                    pane.setX(300);
                }
            } else {
                pane.setX(234);
            }
            if (count < 4) {
                pane.setY(200);
            } else {
                pane.setY(150);
            }
            pane.layout();
            for (index = 0; index < list.size(); index++) {
                // Rows are counted from the top of the group using f. For example, 4 items give f
                // = 2 and a height of 200, so index 0 lands at (0, 104) and index 3 at (0, 0).
                list.get(index).setPosition((index % 3) * 103, (f - index / 3 - 1) * 104);
            }
            money = getTempPrice();
            lbTitle.setText(count + " selected items are unpaid");
            lbBuck.setText("" + money.buck);
            lbGem.setText("" + money.gem);
            // Re-adds both currency pairs, because an earlier show may have removed one of them.
            // The pair whose total is zero is then removed and the other is centered. If both
            // totals are zero, the gem pair is the one shown.
            addActor(lbBuck);
            addActor(lbGem);
            addActor(imBuck);
            addActor(imGem);
            if (money.buck == 0) {
                lbBuck.remove();
                imBuck.remove();
                lbGem.setX(425);
                imGem.setX(400);
            } else if (money.gem == 0) {
                lbGem.remove();
                imGem.remove();
                lbBuck.setX(425);
                imBuck.setX(400);
            } else {
                lbGem.setX(507);
                imGem.setX(460);
                lbBuck.setX(390);
                imBuck.setX(350);
            }

        }
    }

    /**
     * Holds the two currency totals of the pending picks.
     */
    private class Money {
        int buck, gem;

        public Money(int buck, int gem) {
            this.buck = buck;
            this.gem = gem;
        }
    }

    /**
     * Detail panel for the selected movie. tmpType and tmpAtr are indexed by attribute type - 1
     * (types 1-6) and hold the bonus preview. t1 and t2 hold the movie's two attribute values at
     * initShow, and become the gains after an edit.
     */
    private class MovieDetail extends Group {
        boolean[] tmpType = new boolean[6];
        float[] tmpAtr = new float[6];
        private int t1;
        private int t2;
        private Image imAtrBg;
        private Image imIcon1;
        private Image imIcon2;
        private Label lbAtrr1;
        private Label lbAtrr2;
        private Image imEdit;
        private final Image imEditAtrBg;
        private GreyImage[] icons;
        private Label[] lbAtrs;
        private SnapShoot snapShoot;
        private final Image imMan1;
        private final Image imMan2;

        MovieDetail() {
            // Attribute strip of the same width as the placeholder picture, placed directly below
            // it. It holds the two script icons and their values.
            imAtrBg = assets.showNinePatch("bg_edit_shuxingtiao", 0, 0, imMoviePic.getWidth(), 45);
            imAtrBg.setPosition(imMoviePic.getX(), imMoviePic.getY() - imAtrBg.getHeight());

            imIcon1 = assets.showImage("btn_Script_1", imAtrBg.getX() + 60, imAtrBg.getY() + 10);
            imIcon2 = assets.showImage("btn_Script_1", imAtrBg.getX() + 160, imAtrBg.getY() + 10);

            lbAtrr1 = assets.showLabel("10", imAtrBg.getX() + 94, imAtrBg.getY() + 2, 0.6f);
            lbAtrr2 = assets.showLabel("10", imAtrBg.getX() + 194, imAtrBg.getY() + 2, 0.6f);

            imEdit = assets.showImage("btn_edit", 635, 90);
            imEditAtrBg = assets.showNinePatch("bg_edit_shuxingtiao", 403, 90, 315, imEdit.getHeight());
            addActor(imEditAtrBg);
            icons = new GreyImage[4];
            lbAtrs = new Label[4];
            imAtrBg.addListener(new ClickListener());
            imEditAtrBg.addListener(new ClickListener());
            for (int i = 0; i < icons.length; i++) {
                // Lays out a 2x2 grid: slots 0 and 1 on the top row (strip y + 33), slots 2 and 3
                // below (y + 5), left column at x 430 and right column at x 534.
                icons[i] = assets.showGreyImage("btn_Script_1", (i % 2) * 104 + 430, imEditAtrBg.getY() + (1 - i / 2) * 28 + 5);
                lbAtrs[i] = assets.showLightLabel("+11%", icons[i].getX() + 27, icons[i].getY() - 10, 0.55f);
                icons[i].addListener(new ClickListener());
            }

            // 教学
            TeachGroup.getInstance().registerActor("BtnEdit", imEdit);

            imEdit.addListener(new SoundClickListener("fx_movie_edit_complete") {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Any unpaid pick opens the payment Dialog instead. The edit is applied
                    // directly only when all four picks are owned.
                    if (selectMovieGroup != null) {
                        for (int i = 0; i < 4; i++) {
                            if (tmpItem[i] != null) {
                                EditPop.this.showDialog(selectMovieGroup.getMovie());
                                return;
                            }
                        }
                        editMovie();
                    }
                }
            });
            snapShoot = new SnapShoot(assets.findRegion("Set_1"));
            snapShoot.setSize(300, 140);
            snapShoot.setPosition(456, 243.5f);

            addActor(snapShoot);
            addActor(imAtrBg);
            addActor(imIcon1);
            imIcon1.addListener(new ClickListener());
            imIcon2.addListener(new ClickListener());
            addActor(imIcon2);
            addActor(lbAtrr1);
            addActor(lbAtrr2);
            imMan1 = assets.showImage("ActorPose_1", 511, 251);
            imMan2 = assets.showImage("ActorPose_1", 665, 251);
            addActor(imMan1);
            addActor(imMan2);
            imMan1.setTouchable(Touchable.disabled);
            imMan2.setTouchable(Touchable.disabled);
        }

        /**
         * Applies the four owned picks only while the movie is in neither EDITED nor WAIT_MARKET.
         * It then calls updateAtr with isInit false so the gains animate. The statistics count,
         * the edited() call, hiding the Edit button and the tutorial signal happen even when that
         * state check skips the edit.
         */
        private void editMovie() {
            if (selectMovieGroup != null) {
                Movie movie = selectMovieGroup.getMovie();
                if (movie.getState() != Movie.EDITED && movie.getState() != Movie.WAIT_MARKET) {
                    for (int i = 0; i < 4; i++) {
                        movie.getEdit(editItem[i]);
                    }
                    selectMovieGroup.updateAtr();
                    movieDetail.updateAtr(movie, false);
                }
                // 数据统计
                Statistics.getInstance().dataChange(ConstValue.DATA_TYPE.NumMovieEditOK, 1);
                selectMovieGroup.edited();
                imEdit.remove();
                // 教学
                TeachGroup.getInstance().signal("BtnEdit");
            }
        }

        void initShow(Movie movie) {
            // Refreshes the bonus preview first. The Edit button is shown only for movies not yet
            // EDITED. The updateAtr(movie, true) call below records the baseline that a later
            // edit's gains are measured from.
            updateLable();
            if (movie.getState() == Movie.EDITED) {
                imEdit.remove();
            } else {
                addActor(imEdit);
            }
            snapShoot.setRegion(assets.findRegion("Set_" + movie.getMovieSetId()));
            assets.setAtlasDrawableAndSize(imIcon1, "btn_Script_" + movie.getScriptType1());
            assets.setAtlasDrawableAndSize(imIcon2, "btn_Script_" + movie.getScriptType2());
            updateAtr(movie, true);

            int p1 = 0;
            int p2 = 0;
            int i;
            // Pose 0 means no pose has been chosen yet. Each pose gets up to twelve random tries
            // for a row allowed in script type 1's column, with the first allowed row as a
            // fallback. Both poses use script type 1's column. The choice is stored on the movie
            // so later shows reuse it. Script type 1 must be between 1 and 6 or the column index
            // falls outside the table.
            if (movie.getPose1() == 0) {
                // 设置人物pose
                for (i = 0; i < poses.length; i++) {
                    int random = MathUtils.random(0, poses.length - 1);
                    if (poses[random][movie.getScriptType1() - 1]) {
                        movie.setPose1(random + 1);
                        p1 = random + 1;
                        break;
                    }
                }
                for (i = 0; i < poses.length; i++) {
                    int random = MathUtils.random(0, poses.length - 1);
                    if (poses[random][movie.getScriptType1() - 1]) {
                        movie.setPose2(random + 1);
                        p2 = random + 1;
                        break;
                    }
                }
                if (p1 == 0) {
                    for (i = 0; i < poses.length; i++) {
                        if (poses[i][movie.getScriptType1() - 1]) {
                            movie.setPose1(i + 1);
                            p1 = i + 1;
                            break;
                        }
                    }
                }
                if (p2 == 0) {
                    for (i = 0; i < poses.length; i++) {
                        if (poses[i][movie.getScriptType1() - 1]) {
                            movie.setPose2(i + 1);
                            p2 = i + 1;
                            break;
                        }
                    }
                }
            } else {
                p1 = movie.getPose1();
                p2 = movie.getPose2();
            }
            assets.setAtlasDrawableAndSize(imMan1, "ActorPose_" + p1);

            String regionname = "ActorPose_" + p2;
            // Copies the atlas region before flipping it, so the mirror image affects only imMan2
            // and not the shared region. The size is reset from the copy because the new region
            // replaces the old drawable.
            TextureRegion tr = new TextureRegion(assets.findRegion(regionname));
            tr.flip(true, false);
            imMan2.setDrawable(new TextureRegionDrawable(tr));
            imMan2.setSize(tr.getRegionWidth(), tr.getRegionHeight());

        }

        /**
         * Previews the bonus from each category's effective pick, where a pending pick overrides
         * the owned one. The bonuses are grouped by attribute type and summed. For example, two
         * picks of type 3 worth 0.05 and 0.1 give tmpAtr[2] = 0.15, and the label receives
         * formatFloat(15) between "+" and "%". This reads editItem at all four indexes, so every
         * category must have an owned pick.
         */
        public void updateLable() {
            int i;
            for (i = 0; i < tmpType.length; i++) {
                tmpType[i] = false;
                tmpAtr[i] = 0;
            }

            for (i = 0; i < editItem.length; i++) {
                String editId = editItem[i];
                if (tmpItem[i] != null) {
                    editId = tmpItem[i];
                }
                Edit edit = GameConfig.getEditFromId(editId);
                // 1- 6
                int editAtrType = GameConfig.getEditAtrType(edit);
                tmpType[editAtrType - 1] = true;
                tmpAtr[editAtrType - 1] += GameConfig.getEditAtr(edit, editAtrType);
            }
            int count = 0;
            for (i = 0; i < tmpType.length; i++) {
                if (tmpType[i]) {
                    assets.setAtlasDrawableAndSize(icons[count], "btn_Script_" + (i + 1));
                    lbAtrs[count].setText("+" + assets.formatFloat(tmpAtr[i] * 100) + "%");
                    addActor(icons[count]);
                    addActor(lbAtrs[count]);
                    // 如果和剧本不匹配 灰字
                    if (selectMovieGroup != null) {
                        if (i + 1 != selectMovieGroup.getMovie().getScriptType1() && (i + 1) != selectMovieGroup.getMovie().getScriptType2()) {
                            lbAtrs[count].setColor(Color.LIGHT_GRAY);
                            icons[count].setGrey(true);
                        } else {
                            lbAtrs[count].setColor(Color.WHITE);
                            icons[count].setGrey(false);
                        }
                    }
                    count++;
                }
            }
            // Four categories give at most four distinct types, so count never exceeds the four
            // slots. With one or two bonuses the icons form a single row raised to strip y + 20.
            // Otherwise they use the 2x2 grid. The x position stays fixed by slot parity from the
            // constructor.
            if (count < 3) {
                for (i = 0; i < count; i++) {
                    icons[i].setY(imEditAtrBg.getY() + 20);
                    lbAtrs[i].setY(icons[i].getY() - 10);
                }
            } else {
                for (i = 0; i < count; i++) {
                    icons[i].setY(imEditAtrBg.getY() + (1 - i / 2) * 28 + 5);
                    lbAtrs[i].setY(icons[i].getY() - 10);
                }
            }
            // Detaches the slots not used this time so stale bonuses from an earlier preview
            // disappear.
            for (i = count; i < icons.length; i++) {
                icons[i].remove();
                lbAtrs[i].remove();
            }

        }

        /**
         * A call with isInit true records the baseline values. A call with false turns t1 and t2
         * into the gains since that baseline and animates a floating "+n" for each positive gain.
         * The labels always show the current values. A false call needs a prior true call for the
         * same movie, because after it t1 and t2 hold gains, not values.
         */
        public void updateAtr(Movie movie, boolean isInit) {
            if (isInit) {
                t1 = movie.getAtrr1();
                t2 = movie.getAtrr2();
            }
            lbAtrr1.setText("" + movie.getAtrr1());
            lbAtrr2.setText("" + movie.getAtrr2());

            if (!isInit) {
                t1 = movie.getAtrr1() - t1;
                t2 = movie.getAtrr2() - t2;
                if (t1 > 0) {
                    Image imUpIcon1 = assets.showImage("btn_Script_" + movie.getScriptType1(), imIcon1.getX(), imIcon1.getY() + imIcon1.getHeight());;
                    Label lbUpAtr1 = assets.showSpecialLabel("+" + t1, imUpIcon1.getX() + 40, imUpIcon1.getY() - 10, 0.5f);
                    addActor(imUpIcon1);
                    addActor(lbUpAtr1);
                    // Each popup appears at once, rises 100 units over 1 second, fades out over
                    // 0.3 seconds and then removes itself, so repeated edits leave no actors
                    // behind.
                    imUpIcon1.addAction(Actions.addAction(Actions.sequence(Actions.fadeIn(0), Actions.moveBy(0, 100, 1), Actions.fadeOut(0.3f), Actions.removeActor())));
                    lbUpAtr1.addAction(Actions.addAction(Actions.sequence(Actions.fadeIn(0), Actions.moveBy(0, 100, 1), Actions.fadeOut(0.3f), Actions.removeActor())));
                }
                if (t2 > 0) {
                    Image imUpIcon1 = assets.showImage("btn_Script_" + movie.getScriptType2(), imIcon2.getX(), imIcon2.getY() + imIcon2.getHeight());;
                    Label lbUpAtr1 = assets.showSpecialLabel("+" + t2, imUpIcon1.getX() + 40, imUpIcon1.getY() - 10, 0.5f);
                    addActor(imUpIcon1);
                    addActor(lbUpAtr1);
                    imUpIcon1.addAction(Actions.addAction(Actions.sequence(Actions.fadeIn(0), Actions.moveBy(0, 100, 1), Actions.fadeOut(0.3f), Actions.removeActor())));
                    lbUpAtr1.addAction(Actions.addAction(Actions.sequence(Actions.fadeIn(0), Actions.moveBy(0, 100, 1), Actions.fadeOut(0.3f), Actions.removeActor())));
                }
            }

        }
    }

}
