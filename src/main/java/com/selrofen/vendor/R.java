package com.selrofen.vendor;

public final class R {

    private R() {}

    public static final class drawable {
        private drawable() {}

        public static int icon = 2131165426;
        public static int splash = 2131165505;
    }

    public static final class raw {
        private raw() {}

        public static int dispatch_order = 2131623937;
        public static int fq_ring = 2131623939;
        public static int offer_coming = 2131623940;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131689570;
        public static int dcloud_permission_read_phone_state_message = 2131689826;
        public static int dcloud_permission_write_external_storage_message = 2131689827;
        public static int dcloud_privacy_prompt_accept_button_text = 2131689845;
        public static int dcloud_privacy_prompt_message = 2131689847;
        public static int dcloud_privacy_prompt_refuse_button_text = 2131689848;
        public static int dcloud_privacy_prompt_title = 2131689849;
        public static int dcloud_second_privacy_prompt_accept_button_text = 2131689856;
        public static int dcloud_second_privacy_prompt_message = 2131689857;
        public static int dcloud_second_privacy_prompt_refuse_button_text = 2131689858;
        public static int dcloud_second_privacy_prompt_title = 2131689859;
    }

    public static final class style {
        private style() {}

        public static int DCloudActivityTheme = 2131755181;
        public static int DCloudTranslucentTheme = 2131755184;
    }
}
