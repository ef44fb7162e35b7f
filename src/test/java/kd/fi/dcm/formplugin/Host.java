package kd.fi.dcm.formplugin;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.GregorianCalendar;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/** What the tests store as the host does. */
final class Host {
    private Host() {
    }

    /** A new object of the entity with these key, value pairs. */
    static DynamicObject object(String entity, Object... keyValues) {
        return fill(new DynamicObject(EntityMetadataCache.getDataEntityType(entity)), keyValues);
    }

    /** Adds an entry row with these key, value pairs; returns the bill. */
    static DynamicObject row(DynamicObject bill, String entry, Object... keyValues) {
        MainEntityType type = (MainEntityType) bill.getDataEntityType();
        bill.getDynamicObjectCollection(entry).add(fill(new DynamicObject(type.getAllEntities().get(entry)), keyValues));
        return bill;
    }

    static DynamicObject save(DynamicObject object) {
        SaveServiceHelper.save(new DynamicObject[]{object});
        return object;
    }

    static Date day(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day).getTime();
    }

    /** The start of the day this many days before today. */
    static Date daysAgo(int days) {
        return Date.from(LocalDate.now().minusDays(days).atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    private static DynamicObject fill(DynamicObject object, Object... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            object.set((String) keyValues[i], keyValues[i + 1]);
        }
        return object;
    }
}
