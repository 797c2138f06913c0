/*
 * Reports the outcome of one email send. A success carries no error and no addresses. setError
 * stores the throwable and, when it is a JavaMail SendFailedException or a Spring
 * MailSendException wrapping some, merges their invalid, valid-sent and valid-unsent addresses
 * into three sets. The getters create these sets on first use. The has, size and list helpers
 * treat a null set as empty and never create one, so reading the counts adds no state.
 */
package co.melnoria.components.email;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.mail.Address;
import javax.mail.SendFailedException;

import org.springframework.mail.MailSendException;

public class DeliveryResponse {

    private Throwable error;

    private Set<Address> invalidAddresses;

    private Set<Address> sentAddresses;

    private Set<Address> unsentAddresses;

    public Throwable getError() {
        return error;
    }

    public void setError(Throwable error) {
        // The sets are never cleared, so a second call adds its addresses to those already held; a
        // null error adds none.
        this.error = error;
        analyzeException();
    }
    
    public boolean hasError() {
    	return error != null;
    }

    public boolean hasInvalidAddresses() {
        return areAddressesNotEmpty(invalidAddresses);
    }

    public int getInvalidAddressesSize() {
        return hasInvalidAddresses() ? invalidAddresses.size() : 0;
    }

    public List<String> getInvalidAddressesList() {
        return addressesToList(invalidAddresses);
    }

    /**
     * This could return an empty set, but not a null instance.
     */
   
	public Set<Address> getInvalidAddresses() {
        // This returns the stored set itself, so changes made by callers show up in
        // hasInvalidAddresses and the size and list helpers.
        if (Objects.isNull(invalidAddresses)) {
            invalidAddresses = new HashSet<>();
        }
        return invalidAddresses;
    }

    public boolean hasSentAddresses() {
        return areAddressesNotEmpty(sentAddresses);
    }

    public int getSentAddressesSize() {
        return hasSentAddresses() ? sentAddresses.size() : 0;
    }

    public List<String> getSentAddressesList() {
        return addressesToList(sentAddresses);
    }

    /**
     * This could return an empty set, but not a null instance.
     */
    
	public Set<Address> getSentAddresses() {
        if (Objects.isNull(sentAddresses)) {
            sentAddresses = new HashSet<>();
        }
        return sentAddresses;
    }

    public boolean hasUnsentAddresses() {
        return areAddressesNotEmpty(unsentAddresses);
    }

    public int getUnsentAddressesSize() {
        return hasUnsentAddresses() ? unsentAddresses.size() : 0;
    }

    public List<String> getUnsentAddressesList() {
        return addressesToList(unsentAddresses);
    }

    /**
     * This could return an empty set, but not a null instance.
     */
    
	public Set<Address> getUnsentAddresses() {
        if (Objects.isNull(unsentAddresses)) {
            unsentAddresses = new HashSet<>();
        }
        return unsentAddresses;
    }
	
	private void analyzeException() {

		// Other error types leave all three sets unset, so the has helpers return false even
		// though hasError is true.
		if (error instanceof SendFailedException) {
			loadAddresses((SendFailedException) error);
		} else if (error instanceof MailSendException) {
			MailSendException sendEx = (MailSendException) error;
			Exception[] exceptions = sendEx.getMessageExceptions();
			// Each nested SendFailedException is merged into the same sets, and since they are
			// HashSets an address reported by two messages is kept once; other nested exceptions
			// are skipped.
			for (Exception ex : exceptions) {
				if (ex instanceof SendFailedException) {
					loadAddresses((SendFailedException) ex);
				}
			}
		}
	}

    /**
     * Goes through the getters so each set exists before addresses are added.
     */
    private void loadAddresses(SendFailedException sendFailed) {
        loadAddresses(getInvalidAddresses(), sendFailed.getInvalidAddresses());
        loadAddresses(getSentAddresses(), sendFailed.getValidSentAddresses());
        loadAddresses(getUnsentAddresses(), sendFailed.getValidUnsentAddresses());
    }

    private void loadAddresses(Set<Address> addressList, Address [] addresses) {
        // A null array, for a kind of address the exception does not report, is skipped and leaves
        // the set as it is.
        if (Objects.isNull(addresses)) {
            return;
        }
        addressList.addAll(Arrays.asList(addresses));
    }
    
    private List<String> addressesToList(Set<Address> addresses) {
        if (areAddressesNotEmpty(addresses)) {
            // Each Address becomes its toString form, in the set's iteration order, which is not
            // the order the addresses were sent in.
            return addresses.stream()
                    .map(Address::toString)
                    .collect(Collectors.toList());
        }
        // Collections.emptyList is immutable, so callers must not add to the returned list when no
        // addresses are held.
        return Collections.emptyList();
    }

    private boolean areAddressesNotEmpty(Set<Address> addresses) {
        return ! areAddressesEmpty(addresses);
    }

    /**
     * A set that was created by a getter but never filled counts as empty, the same as null.
     */
    private boolean areAddressesEmpty(Set<Address> addresses) {
        return Objects.isNull(addresses) || addresses.size() == 0;
    }
    
	/**
	 * A bare instance: hasError is false and every address count is 0.
	 */
	public static DeliveryResponse ok() {
        return new DeliveryResponse();
    }

    public static DeliveryResponse ko(Throwable error) {
        DeliveryResponse response = new DeliveryResponse();
        // Goes through setError so the address sets are filled from the exception right away.
        response.setError(error);
        return response;
    }
}
