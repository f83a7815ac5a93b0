package com.valrivia;

/**
 * View ids that the dialogs and the main screen look up, under one name for Java and Kotlin.
 */
public final class AppResources
{
    private AppResources()
    {
    }

    public static final class Ids
    {
        public static final int okBt = R.id.okBt;
        public static final int cancelBt = R.id.cancelBt;
        public static final int syncBt = R.id.syncBt;
        public static final int dialog_title = R.id.dialog_title;
        public static final int adView = R.id.adView;
        public static final int page_radio_bt = R.id.page_radio_bt;
        public static final int page_ads_bt = R.id.page_ads_bt;
        public static final int favorBt = R.id.favorBt;
        public static final int pager = R.id.pager;
        public static final int adsList = R.id.adsList;
        public static final int shareBt = R.id.shareBt;

        private Ids()
        {
        }
    }
}
