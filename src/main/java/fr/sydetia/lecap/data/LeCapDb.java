/*
 * Abstract database type whose only own accessor is the point DAO.
 */
package fr.sydetia.lecap.data;

import unnamed.DatabaseBase;
import unnamed.PointDao;

public abstract class LeCapDb extends DatabaseBase {
    public abstract PointDao getPointDao();
}
