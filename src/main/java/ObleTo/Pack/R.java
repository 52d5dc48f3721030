package ObleTo.Pack;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int back=0x7f020000;
        public static final int bar=0x7f020001;
        public static final int btn=0x7f020002;
        public static final int btn_normal9=0x7f020003;
        public static final int btna=0x7f020004;
        public static final int btnc=0x7f020005;
        public static final int debug=0x7f020006;
        public static final int edit=0x7f020007;
        public static final int editbtn=0x7f020008;
        public static final int icon1=0x7f020009;
        public static final int login=0x7f02000a;
        public static final int ok=0x7f02000b;
        public static final int panel_background=0x7f02000c;
        public static final int record=0x7f02000d;
        public static final int study=0x7f02000e;
        public static final int voice=0x7f02000f;
    }
    public static final class id {
        public static final int Button01=0x7f05000c;
        public static final int Button02=0x7f05000d;
        public static final int Button03=0x7f05000e;
        public static final int Button04=0x7f05000f;
        public static final int Button05=0x7f050010;
        public static final int Button06=0x7f050011;
        public static final int Button07=0x7f050012;
        public static final int Button08=0x7f050013;
        public static final int Button09=0x7f050014;
        public static final int Button10=0x7f050016;
        public static final int Button11=0x7f050017;
        public static final int Button12=0x7f050018;
        public static final int Button13=0x7f05001a;
        public static final int Button14=0x7f05001b;
        public static final int Button15=0x7f05001c;
        public static final int Button16=0x7f05001e;
        public static final int Button17=0x7f05001f;
        public static final int Button18=0x7f050020;
        public static final int Button19=0x7f050022;
        public static final int Button20=0x7f050023;
        public static final int Button21=0x7f050024;
        public static final int EditText01=0x7f050003;
        public static final int EditText02=0x7f050005;
        public static final int ImageButton01=0x7f05000a;
        public static final int ImageButton02=0x7f05000b;
        public static final int ImageButton03=0x7f050026;
        public static final int ImageView01=0x7f050000;
        public static final int LinearLayout01=0x7f050001;
        public static final int LinearLayout02=0x7f050007;
        public static final int LinearLayout03=0x7f050009;
        public static final int LinearLayout04=0x7f050015;
        public static final int LinearLayout05=0x7f050019;
        public static final int LinearLayout06=0x7f05001d;
        public static final int LinearLayout07=0x7f050025;
        public static final int LinearLayout08=0x7f050021;
        public static final int Spinner01=0x7f050006;
        public static final int TextView01=0x7f050002;
        public static final int TextView02=0x7f050004;
        public static final int TextView03=0x7f050008;
        public static final int ViewFlipper01=0x7f050027;
    }
    public static final class layout {
        public static final int config=0x7f030000;
        public static final int debug=0x7f030001;
        public static final int edit=0x7f030002;
        public static final int fourth=0x7f030003;
        public static final int ipchange=0x7f030004;
        public static final int main=0x7f030005;
        public static final int second=0x7f030006;
        public static final int third=0x7f030007;
        public static final int voicectrl=0x7f030008;
    }
    public static final class string {
        public static final int Title=0x7f040002;
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
}
