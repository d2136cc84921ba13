package com.cynolix.source;

public final class R {
    private R() {
    }

    public static final class color {
        public static int amber_400 = 2131034139;
        public static int amber_500 = 2131034140;
        public static int amber_base = 2131034141;
        public static int amber_light = 2131034142;
        public static int amber_subtle = 2131034143;
        public static int bg_dark = 2131034150;
        public static int border_field = 2131034151;
        public static int card_bg = 2131034162;
        public static int card_bg_elevated = 2131034163;
        public static int card_stroke = 2131034164;
        public static int color_danger = 2131034169;
        public static int color_info = 2131034170;
        public static int color_success = 2131034171;
        public static int color_warning = 2131034172;
        public static int emerald_400 = 2131034215;
        public static int emerald_500 = 2131034216;
        public static int indigo_400 = 2131034223;
        public static int indigo_500 = 2131034224;
        public static int indigo_base = 2131034225;
        public static int indigo_deep = 2131034226;
        public static int indigo_light = 2131034227;
        public static int indigo_subtle = 2131034228;
        public static int input_bg = 2131034229;
        public static int obsidian_log = 2131034886;
        public static int primary_base = 2131034887;
        public static int primary_button = 2131034888;
        public static int primary_button_pressed = 2131034889;
        public static int primary_deep = 2131034892;
        public static int primary_light = 2131034893;
        public static int primary_subtle = 2131034896;
        public static int rose_400 = 2131034903;
        public static int rose_500 = 2131034904;
        public static int sky_400 = 2131034909;
        public static int sky_500 = 2131034910;
        public static int sky_base = 2131034911;
        public static int sky_deep = 2131034912;
        public static int sky_light = 2131034913;
        public static int sky_subtle = 2131034914;
        public static int teal_400 = 2131034921;
        public static int teal_500 = 2131034922;
        public static int teal_base = 2131034923;
        public static int teal_light = 2131034924;
        public static int teal_subtle = 2131034925;
        public static int text_hint = 2131034926;
        public static int text_main = 2131034927;
        public static int text_mint = 2131034928;
        public static int text_muted = 2131034929;
        public static int text_white = 2131034930;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_chip_status = 2131165305;
        public static int bg_hardware_id = 2131165306;
        public static int bg_icon_amber = 2131165307;
        public static int bg_icon_emerald = 2131165308;
        public static int bg_icon_indigo = 2131165309;
        public static int bg_icon_rose = 2131165310;
        public static int bg_icon_sky = 2131165311;
        public static int bg_icon_teal = 2131165312;
        public static int ic_bell_ring = 2131165327;
        public static int ic_chevron_right = 2131165334;
        public static int ic_copy = 2131165337;
        public static int ic_flask = 2131165338;
        public static int ic_launcher = 2131165340;
        public static int ic_launcher_background = 2131165341;
        public static int ic_launcher_foreground = 2131165342;
        public static int ic_qr_scan = 2131165350;
        public static int ic_shield_alert = 2131165352;
        public static int ic_shield_check = 2131165353;
        public static int ic_smartphone = 2131165354;
        public static int ic_sync = 2131165355;
        public static int ic_volume_up = 2131165356;
        public static int ic_wifi_check = 2131165357;
        public static int ic_wifi_off = 2131165358;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnCopyHardwareId = 2131230818;
        public static int btnFireSimulation = 2131230819;
        public static int btnOpenSettings = 2131230820;
        public static int btnPairDevice = 2131230821;
        public static int btnScanQr = 2131230822;
        public static int btnSubmitPairing = 2131230823;
        public static int btnSyncQueue = 2131230824;
        public static int btnTestVoice = 2131230825;
        public static int cardMenuPairing = 2131230830;
        public static int cardMenuPermission = 2131230831;
        public static int cardMenuQueue = 2131230832;
        public static int cardMenuSimulator = 2131230833;
        public static int cardMenuVoice = 2131230834;
        public static int cardResult = 2131230835;
        public static int cardStatusConnection = 2131230836;
        public static int cardStatusPermission = 2131230837;
        public static int etDeviceAlias = 2131230916;
        public static int etOtpCode = 2131230917;
        public static int etServerUrl = 2131230918;
        public static int etSimBody = 2131230919;
        public static int etSimTitle = 2131230920;
        public static int ivConnectionIcon = 2131230970;
        public static int ivMenuPermissionIcon = 2131230971;
        public static int ivPermissionIcon = 2131230972;
        public static int layoutOverallStatusPill = 2131230977;
        public static int rbBAAC = 2131231103;
        public static int rbBAY = 2131231104;
        public static int rbBBL = 2131231105;
        public static int rbDebit = 2131231106;
        public static int rbGSB = 2131231107;
        public static int rbKBank = 2131231108;
        public static int rbKTB = 2131231109;
        public static int rbNoAmount = 2131231110;
        public static int rbRoleReceiver = 2131231111;
        public static int rbRoleSource = 2131231112;
        public static int rbSCB = 2131231113;
        public static int rbTTB = 2131231114;
        public static int rgDeviceRole = 2131231118;
        public static int rgPresets = 2131231119;
        public static int tvAppTitle = 2131231236;
        public static int tvConnectionBadge = 2131231237;
        public static int tvDeviceAliasInfo = 2131231238;
        public static int tvHardwareIdDisplay = 2131231239;
        public static int tvMainHardwareId = 2131231240;
        public static int tvOfflineQueueCount = 2131231241;
        public static int tvOverallStatusText = 2131231242;
        public static int tvPairingResult = 2131231243;
        public static int tvPairingSubtext = 2131231244;
        public static int tvPermissionBadge = 2131231245;
        public static int tvPermissionDetail = 2131231246;
        public static int tvRoleBadge = 2131231247;
        public static int tvSimulationLog = 2131231248;
        public static int viewStatusDot = 2131231255;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_pairing = 2131427357;
        public static int activity_simulator = 2131427358;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int btn_grant_permission = 2131755045;
        public static int btn_open_simulator = 2131755046;
        public static int btn_pair_device = 2131755047;
        public static int notification_service_label = 2131755177;
        public static int status_connected = 2131755190;
        public static int status_disconnected = 2131755191;
        public static int status_permission_denied = 2131755192;
        public static int status_permission_granted = 2131755193;
        public static int title_pairing = 2131755194;
        public static int title_simulator = 2131755195;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_BankAlert = 2131821089;
        public static int Widget_BankAlert_CardView = 2131821360;
        public static int Widget_BankAlert_RadioButton = 2131821361;
        public static int Widget_BankAlert_TextInputLayout = 2131821362;

        private style() {
        }
    }
}
