// Stand-in of the host platform: a control of a form; click() is a user's click on it.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.plugin.AbstractFormPlugin;

public class Control {
    private final String key;
    private final List<AbstractFormPlugin> clickListeners = new ArrayList<>();

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void addClickListener(AbstractFormPlugin plugin) {
        clickListeners.add(plugin);
    }

    public void click() {
        for (AbstractFormPlugin plugin : clickListeners) {
            plugin.click(new EventObject(this));
        }
    }
}
