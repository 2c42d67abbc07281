/*
 * Adapts a plain title to the tab library's CustomTabEntity so a tab shows text only. Both icon
 * getters return 0, the Android value for no resource.
 */
package im.lepu.lepucirclelib.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 只有文字、没有图标的标签标题
 */
public class TextTabEntity implements CustomTabEntity {
    private String title;

    public TextTabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
