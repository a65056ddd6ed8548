package form.transaction;

import entity.Itemgroup;
import entity.Series;

import form.BaseForm;

import javax.persistence.LockModeType;

/**
 * Base of the transaction forms: it numbers new records from a series, whose next number is
 * locked, taken and raised inside the form's saving transaction.
 */
public abstract class BaseTransaction extends BaseForm {

    // The number is the series prefix, the site code, a dash and six digits, e.g. DRMAIN-000001.
    // An item group with a series of its own numbers from that series instead.
    protected String generateTransactionSeries(Series series, String siteCode, Itemgroup itemgroup) {
        if (itemgroup != null && itemgroup.getSeriesCode() != null) {
            series = itemgroup.getSeriesCode();
        }
        Series locked = baseEntityManager.find(Series.class, series.getSeriesCode(), LockModeType.PESSIMISTIC_WRITE);
        return locked.getPrefix() + siteCode + "-" + nextNumber(locked);
    }

    // A number from the series named by the prefix itself, e.g. ST-000001; the series is made on
    // first use.
    protected String generateSeries(String prefix) {
        Series series = baseEntityManager.find(Series.class, prefix, LockModeType.PESSIMISTIC_WRITE);
        if (series == null) {
            series = new Series();
            series.setSeriesCode(prefix);
            series.setPrefix(prefix);
            series.setNextNumber(1);
            baseEntityManager.persist(series);
        }
        return prefix + nextNumber(series);
    }

    private String nextNumber(Series series) {
        int number = series.getNextNumber();
        series.setNextNumber(number + 1);
        series.update();
        return String.format("%06d", number);
    }
}
