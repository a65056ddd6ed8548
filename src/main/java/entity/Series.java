/*
 * Series maps one row of the series table through JPA, keyed by its string code, and carries a
 * prefix and the next number as bean properties. Every setter records the old value, stores the
 * new one and then passes both to changeSupport, so bound listeners see each change after the
 * field already holds it. equals and hashCode rest only on seriesCode. getSaveError checks the
 * required text fields in a fixed order. The four audit accessors override ones declared by a
 * supertype.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * A document number series: a prefix and the next number to hand out.
 */
@Entity
@Table(name = "series")
@NamedQueries({
    // The findAll query has no ORDER BY, so the database decides the order of the returned rows.
    @NamedQuery(name = "Series.findAll", query = "SELECT s FROM Series s")})
public class Series extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // Primary key assigned by the caller, since no generation annotation is present; it is the
    // only field used by equals, hashCode and getPrimarykey.
    @Id
    @Basic(optional = false)
    @Column(name = "SeriesCode", nullable = false, length = 15)
    private String seriesCode;
    @Basic(optional = false)
    @Column(name = "Prefix", nullable = false, length = 10)
    private String prefix;
    // Stored as a primitive int, so it can never be null; it holds 0 until the constructor sets
    // it.
    @Basic(optional = false)
    @Column(name = "NextNumber", nullable = false)
    private int nextNumber;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;

    // create() runs first and nextNumber is set to 1 afterwards, so a new series starts at 1
    // whatever create() does. JPA uses this no-argument constructor when loading rows, and the
    // stored column value then replaces the 1.
    public Series() {
        create();
        nextNumber = 1;
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    public void setSeriesCode(String seriesCode) {
        String oldSeriesCode = this.seriesCode;
        this.seriesCode = seriesCode;
        changeSupport.firePropertyChange("seriesCode", oldSeriesCode, seriesCode);
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        String oldPrefix = this.prefix;
        this.prefix = prefix;
        changeSupport.firePropertyChange("prefix", oldPrefix, prefix);
    }

    public int getNextNumber() {
        return nextNumber;
    }

    // The int values are passed as they are, and the setter does not check the number, so zero or
    // negative numbers are stored as given.
    public void setNextNumber(int nextNumber) {
        int oldNextNumber = this.nextNumber;
        this.nextNumber = nextNumber;
        changeSupport.firePropertyChange("nextNumber", oldNextNumber, nextNumber);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash += (seriesCode != null ? seriesCode.hashCode() : 0);
        return hash;
    }

    // Two instances with null codes count as equal, for example two freshly built Series whose
    // seriesCode was never set. Because instanceof is used, a subclass instance with the same code
    // also matches.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Series)) {
            return false;
        }
        Series other = (Series) object;
        if ((this.seriesCode == null && other.seriesCode != null) || (this.seriesCode != null && !this.seriesCode.equals(other.seriesCode))) {
            return false;
        }
        return true;
    }

    // Returns the code itself, which is null until setSeriesCode is called.
    @Override
    public String toString() {
        return seriesCode;
    }

    @Override
    public Object getPrimarykey() {
        return seriesCode;
    }

    // Returns the message for the first missing value only. With both code and prefix empty, the
    // result names Series Code, and the prefix is reported on the next attempt. A null or
    // zero-length string counts as missing, while a string of spaces passes the isEmpty test.
    @Override
    public String getSaveError() {
        if (seriesCode == null || seriesCode.isEmpty()) {
            return msgValueRequired("Series Code");
        } else if (prefix == null || prefix.isEmpty()) {
            return msgValueRequired("Prefix");
        }
        return msgNoError();
    }
}
