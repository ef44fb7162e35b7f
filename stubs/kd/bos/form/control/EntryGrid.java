// Stand-in of the host platform: an entry's grid; hyperLinkClick is a user's click on a link in it.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;

public class EntryGrid extends Control {
    private final List<HyperLinkClickListener> listeners = new ArrayList<>();

    public EntryGrid(String key) {
        super(key);
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        listeners.add(listener);
    }

    public void hyperLinkClick(String fieldName, int rowIndex) {
        for (HyperLinkClickListener listener : listeners) {
            listener.hyperLinkClick(new HyperLinkClickEvent(fieldName, rowIndex));
        }
    }
}
