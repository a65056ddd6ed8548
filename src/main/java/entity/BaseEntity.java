package entity;

import common.LoginInfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Date;
import java.util.List;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

/**
 * Superclass of every entity. It keeps no persistent state: it carries the property-change support
 * that bound views listen to, stamps the audit columns through the subclasses' setters, and gives
 * the validation messages that getSaveError returns.
 */
@MappedSuperclass
public abstract class BaseEntity
{
	@Transient
	protected transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	@Transient
	private transient PropertyChangeListener updateListener;

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		changeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		changeSupport.removePropertyChangeListener(listener);
	}

	public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
	{
		changeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	// Stamps the creator; before login (the system row) there is no user, so the ID stays empty.
	protected void create()
	{
		setCreatedID(LoginInfo.getUser() != null ? LoginInfo.getUser().getUserCode() : null);
		setCreatedDate(new Date());
	}

	public void update()
	{
		setUpdatedID(LoginInfo.getUser() != null ? LoginInfo.getUser().getUserCode() : null);
		setUpdatedDate(new Date());
	}

	// From now on any change of a property other than the audit columns stamps the updater.
	public void addUpdateListener()
	{
		if (updateListener == null)
		{
			updateListener = new PropertyChangeListener()
			{
				@Override
				public void propertyChange(PropertyChangeEvent evt)
				{
					if (!evt.getPropertyName().startsWith("updated"))
						update();
				}
			};
			changeSupport.addPropertyChangeListener(updateListener);
		}
	}

	public abstract String getCreatedID();

	public abstract void setCreatedID(String createdID);

	public abstract Date getCreatedDate();

	public abstract void setCreatedDate(Date createdDate);

	public abstract String getUpdatedID();

	public abstract void setUpdatedID(String updatedID);

	public abstract Date getUpdatedDate();

	public abstract void setUpdatedDate(Date updatedDate);

	public abstract Object getPrimarykey();

	public abstract String getSaveError();

	// The first error among the lines, or no error when every line passes.
	protected String getSaveError(List<? extends BaseEntity> list)
	{
		if (list != null)
		{
			for (BaseEntity entity : list)
			{
				String error = entity.getSaveError();
				if (!error.equals(msgNoError()))
					return error;
			}
		}
		return msgNoError();
	}

	public String msgNoError()
	{
		return "";
	}

	public String msgValueRequired(String label)
	{
		return "Value required for " + label + ".";
	}

	public String msgValueCannotBeLater(String label, String other)
	{
		return label + " cannot be later than " + other + ".";
	}

	public String msgStringMustBeAtLeast(String label, String length)
	{
		return label + " must be at least " + length + " characters.";
	}

	protected double round2(double value)
	{
		return Math.round(value * 100) / 100.0;
	}
}
