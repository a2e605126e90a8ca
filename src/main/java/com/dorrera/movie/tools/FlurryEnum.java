/*
 * Groups nested enums naming screens (View), player actions (Action), shop categories (ShopType),
 * ways money is spent (MoneyCostType) and money sources (MoneyOutType). They have no fields or
 * methods, so each constant carries only its name and ordinal.
 */
package com.dorrera.movie.tools;

public class FlurryEnum {
    /**
     * Renaming or reordering constants changes the name() and ordinal() values that code using
     * them receives.
     */
    public enum View{
        Hire,
        ScriptWriter,
        DIYActor,
        WaitActor,
        MovieSet,
        Edit,
        Market,
        ScriptMarket,
        Mission,
        Event
    };
    public enum Action{
        Hire,
        WriteScript,
        StartShooting,
        MovieSetChoosed,
        EditReleased,
        MarketAD,
        ScriptMarketBuy,
        MissionClaim,
        EventHandled,
    }
    public enum ShopType{
        bucks,
        gems,
        LTO,
    }
    public enum MoneyCostType{//spend behaviour
        Hire,
        SpeedHire,
        SpeedScriptWrite,
        UnlockScriptSlot,
        BuyDIY,
        UnlockSetSlot,
        BuySet,
        SpeedShooting,
        BuyDevice,
        MarketAD,
        SpeedMarket,
        RefreshScriptMarket,
        RefreshMission,
        ScriptWrite,
        BuyScript
    }
    /**
     * Kept separate from MoneyCostType, and some names such as LTO appear in more than one enum as
     * distinct constants.
     */
    public enum MoneyOutType{
        buy,
        mission,
        event,
        daily,
        LTO,
        firstRelease,
        globalMarket,
        levelUp,
    }

}
