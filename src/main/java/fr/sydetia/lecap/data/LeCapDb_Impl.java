/*
 * Concrete database holding a single table, points, that creates its DAO lazily on first request.
 * It supplies the tracker, open delegate and migration metadata that the DatabaseBase parent asks
 * for. It declares no auto-migrations and no auto-migration specs.
 */
package fr.sydetia.lecap.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.JvmClassMappingKt;

import unnamed.DbLazyInit;
import unnamed.LeCapDbSchemaDelegate;
import unnamed.PointDao;
import unnamed.SchemaDelegate;
import unnamed.TableTracker;

public final class LeCapDb_Impl extends LeCapDb {

    /**
     * The DAO is built once, on the first getPointDao call, and the same instance is returned
     * afterwards.
     */
    public final Lazy daoLazy = LazyKt.lazy(new DbLazyInit(this, 25));

    @Override
    public final PointDao getPointDao() {
        return (PointDao) daoLazy.getValue();
    }

    @Override
    public final TableTracker createInvalidationTracker() {
        // The tracker watches only the points table, and empty maps are passed for the two mapping
        // arguments.
        return new TableTracker(this, new LinkedHashMap<String, String>(), new LinkedHashMap<String, Set<String>>(), "points");
    }

    @Override
    public final void clearAllTables() {
        // Clearing affects only the points table, which is the single table this database knows.
        performClear(false, "points");
    }

    @Override
    public final SchemaDelegate createOpenDelegate() {
        return new LeCapDbSchemaDelegate(this);
    }

    @Override
    public final List getAutoMigrations(Map autoMigrationSpecs) {
        return new ArrayList();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new LinkedHashSet();
    }

    @Override
    public final LinkedHashMap getRequiredTypeConverterClasses() {
        LinkedHashMap map = new LinkedHashMap();
        // PointDao is registered with an empty list, so it requires no converter classes.
        map.put(JvmClassMappingKt.getKotlinClass(PointDao.class), CollectionsKt.emptyList());
        return map;
    }
}
