package talderia.yy.kl.mm.q;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
