package com.gartaro.xhl.declaration;

/**
 * Stand-in for the scene indexes of the maker's native XHL library (not available), behind
 * com.gartaro.xhl.XHL_SceneIndex: keeps what is set and gives plain defaults.
 */
public final class NativeSceneIndex {

    private NativeSceneIndex() {
    }

    public static void jdeleteSceneIndex(long h) {
        Handles.remove(h);
    }

    public static long jgetCurrentPage(long h) {
        return Handles.num(h, "CurrentPage");
    }

    public static String jgetCurrentSceneEnglishName(long h) {
        return Handles.text(h, "CurrentSceneEnglishName");
    }

    public static String jgetEnglishNameForIndex(long h, int index) {
        return Handles.text(h, "EnglishNameForIndex" + "_" + index);
    }

    public static long jgetIndex(long h) {
        return Handles.num(h, "Index");
    }

    public static long jgetIndexAndNext(long h) {
        return Handles.num(h, "IndexAndNext");
    }

    public static long jgetIndexForCounter(long h, int index) {
        return Handles.num(h, "IndexForCounter" + "_" + index);
    }

    public static long jgetSceneCount(long h) {
        return Handles.num(h, "SceneCount");
    }

    public static long jgetIndexforPageAndSceneIndex(long h, int pageIndex, int scnPageIndex) {
        return Handles.num(h, "IndexforPageAndSceneIndex" + "_" + pageIndex + "_" + scnPageIndex);
    }

    public static boolean jgoNextpage(long h) {
        return false;
    }

    public static long jgetMaxIndex(long h) {
        return Handles.num(h, "MaxIndex");
    }

    public static long jgetPageForScene(long h, int scene) {
        return Handles.num(h, "PageForScene" + "_" + scene);
    }

    public static boolean jisSceneIndexValide(long h) {
        return Handles.flag(h, "SceneIndexValide");
    }
}
