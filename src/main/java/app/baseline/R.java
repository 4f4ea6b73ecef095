package app.baseline;

public final class R {

    private R() {}

    public static final class string {
        private string() {}
        public static int app_name = 2131689500;
    }

    public static final class drawable {
        private drawable() {}
        /** Status-bar glyph. */
        public static int ic_stat_bloom = 2131230829;
        public static int ic_launcher_foreground = 2131230827;
        public static int ic_launcher_monochrome = 2131230828;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
    }

    public static final class color {
        private color() {}
        public static int ic_launcher_background = 2131099702;
    }

    public static final class style {
        private style() {}
        public static int Theme_App = 2131755257;
    }

    public static final class font {
        private font() {}
        public static int nunito_variable = 2131296256;
        public static int quicksand_variable = 2131296257;
    }

    public static final class xml {
        private xml() {}
        public static int file_paths = 2131886080;
    }
}
