package co.melnoria.components.email;

import co.melnoria.components.email.server.domain.EmailServer;
import co.melnoria.components.email.server.service.EmailServerService;
import co.melnoria.components.jdbc.statement.BulkStatement;
import co.melnoria.components.time.TimeUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * Sends one envelope to a long address list in chunks, pausing between sends, then retries the
 * addresses the server reported as valid but unsent.
 */
@Service
public class EmailBulkDeliveryAgent {
	
	/**
	 * Helper used after the bulk delivery operation to report delivery results.
	 */
	public interface BulkDeliveryProgress {
		
		/**
		 * Notification of terminating the emails chunk delivery.
		 * 
		 * @param sentAddressesList the emails that were sent
		 * @param acceptError false if delivered without errors, otherwise true
		 */
		void chunkEmailSent(List<String> sentAddressesList, boolean acceptError);
		
		/**
		 * Notification of terminating the delivery of one or more chunks.
		 * 
		 * @param acceptError false if delivered without errors, otherwise true
		 */
		void deliveryDone(boolean acceptError);
		
		/**
		 * Notification of delivery of re-cycle chunk emails (see EmailBulkDeliveryAgent#emptyRecycleBin()).
		 * 
		 * @param sentAddressesList the emails that were sent
		 * @param acceptError false if delivered without errors, otherwise true
		 */
		void recycledChunkEmailSent(List<String> sentAddressesList, boolean acceptError);
	}

	/**
	 * The adaptor used to build a {@link BulkDeliveryProgress} helper with the
	 * default implementation.
	 */
	public static class BulkDeliveryProgressAdaptor implements BulkDeliveryProgress{

		@Override
		public void deliveryDone(boolean acceptError) {}
		@Override
		public void chunkEmailSent(List<String> sentAddressesList, boolean acceptError) {}
		@Override
		public void recycledChunkEmailSent(List<String> sentAddressesList, boolean acceptError) {}
	}
	
    protected static final Logger logger = LoggerFactory.getLogger(EmailBulkDeliveryAgent.class);
    
    static final int MAX_RECIPIENT = 55;
    
    /**
     * Time between send actions.
     */
    static final long DELAY_SEND = 65000;
    
	@Autowired
	EmailServerService configurationService;

	@Autowired
	EmailDeliveryAgent emailDelivery;
	
	/**
	 * Fallbacks used only when the EmailServer bulk max recipient or delay is null: 55 addresses
	 * per send, and 65000 ms (65 s) between sends.
	 */
	protected int defaultMaxRecipient = MAX_RECIPIENT;
	protected long defaultDelay = DELAY_SEND;

	public int getDefaultMaxRecipient() {
		return defaultMaxRecipient;
	}

	public void setDefaultMaxRecipient(int defaultMaxRecipient) {
		this.defaultMaxRecipient = defaultMaxRecipient;
	}

	public long getDefaultDelay() {
		return defaultDelay;
	}

	public void setDefaultDelay(long defaultDelay) {
		this.defaultDelay = defaultDelay;
	}
	
	/**
	 * Parallel delivery operation.
	 * 
     * @param envelope the body instance of a Email
     * @param emails bulk of addresses
     * @param useBcc true if the address list is used as Bcc, otherwise as To
     */
    @Async
    public void asyncDelivery(Envelope envelope, List<String> emails, boolean useBcc) {
    	// The envelope's To or Bcc list is overwritten for every chunk, so the same envelope
    	// should not go to two deliveries running at once.
    	delivery(envelope, emails, useBcc);
    }

	/**
	 * Parallel delivery operation, the email bulk is split in sub list of specific
	 * size.
	 * 
	 * @param envelope the body instance of a Email
	 * @param emails bulk of addresses
	 * @param useBcc true if the address list is used as Bcc, otherwise as To
	 * @param monitor helper used to report the delivery stages
	 */
    @Async
    public void asyncDelivery(Envelope envelope, List<String> emails, boolean useBcc, BulkDeliveryProgress monitor) {
    	delivery(envelope, emails, useBcc, monitor);
    }
    
	/**
	 * Sequential delivery operation, the email bulk is split in sub list of specific
	 * size, the default implementation of the BulkDeliveryProgress is used to report
	 * the delivery results.
	 * 
	 * @param envelope the body instance of a Email
	 * @param emails bulk of addresses
	 * @param useBcc true if the address list is used as Bcc, otherwise as To
	 */
    public void delivery(Envelope envelope, List<String> emails, boolean useBcc) {
    	delivery(envelope, emails, useBcc, new BulkDeliveryProgressAdaptor());
    }
    
	/**
	 * Sequential delivery operation, the email bulk is split in sub list of specific
	 * size.
	 * 
	 * @param envelope the body instance of a Email
	 * @param emails bulk of addresses
	 * @param useBcc true if the address list is used as Bcc, otherwise as To
	 * @param monitor helper used to report the delivery stages
	 */
    public void delivery(Envelope envelope, List<String> emails, boolean useBcc, BulkDeliveryProgress monitor) {

    	// Settings are read once per delivery, so later changes don't affect a delivery already
    	// running.
    	EmailServer config = configurationService.select();
        // A plain counter; the loop runs on one thread.
        AtomicInteger errors = new AtomicInteger();

        int chunkSize = Objects.nonNull(config.getBulkMaxRecipient()) 
        		? config.getBulkMaxRecipient() : defaultMaxRecipient;
        long delay = Objects.nonNull(config.getBulkDelaySendingTime()) 
        		? config.getBulkDelaySendingTime() : defaultDelay;

        // Collects unsent addresses across all chunks. Because it is a set, an address reported
        // twice is retried once.
        Set<String> recycleBin = new HashSet<String>();

        BulkStatement.BulkContext<String> bulkContext = BulkStatement.buildContext(emails, chunkSize);
        do {
        	List<String> chunk = bulkContext.next();
        	logger.info("Sending chunk #" + bulkContext.getChunkNumber() + " (" + chunk.size() + "): " + chunk.toString());

        	// The envelope is reused, and each chunk replaces the recipient list so only the
        	// current chunk is on the message. Duplicate addresses within a chunk collapse into
        	// one.
        	if (useBcc) 
        		envelope.setBccList(chunk.stream().collect(Collectors.toSet()));
        	else 
        		envelope.setToList(chunk.stream().collect(Collectors.toSet()));
        	
	        // With an inactive server configuration this returns ok without sending, so the chunk
	        // is still reported as sent.
	        DeliveryResponse response = emailDelivery.sendEmail(envelope);
	        // On error, only the addresses the server listed as sent are reported, with
	        // acceptError true. Invalid addresses are logged but neither retried nor reported.
	        if (response.hasError()) {
	            logger.warn("Emails chunk sending error ", response.getError());
	            errors.incrementAndGet();
	            if (response.hasUnsentAddresses()) {
	                logger.warn("There are " + response.getUnsentAddressesSize() + " unsent addresses that will be recycled: " + 
	                		response.getUnsentAddressesList().toString());
	
	                recycleBin.addAll(response.getUnsentAddressesList());
	            }
	            if (response.hasInvalidAddresses()) {
	                logger.warn("There are " + response.getInvalidAddressesSize() + " invalid email addresses: " + 
	                		response.getInvalidAddressesList().toString());
	            }
	            if (response.hasSentAddresses()) {
	            	
	                // mark sent addresses as done
	            	monitor.chunkEmailSent(response.getSentAddressesList(), true);
	            }
	        }
	        else {
	            logger.info("Emails chunk #" + bulkContext.getChunkNumber() + " successfull sent");
	            
	            // mark email addresses as done
	            monitor.chunkEmailSent(chunk, false);
	        }

	        // There is no wait after the last chunk.
	        if (bulkContext.hasNext()) {
	            logger.info("Waiting for " + delay + " millis between chunks");
	        	TimeUtils.threadWait(delay);
	        }
        } while (bulkContext.hasNext());
        
        // deliveryDone is called exactly once, with true if any chunk failed, even when every
        // recycled retry then succeeds.
        if (errors.get() == 0) {
        	
        	monitor.deliveryDone(false);
        } else {
        	
            if (!recycleBin.isEmpty()) {
            	
                // try to recycle the unsent emails
                if (!useBcc) envelope.setToList(null);
                boolean recycled = emptyRecycleBin(envelope, recycleBin.stream().collect(Collectors.toList()), monitor, chunkSize, delay);
                // The result only affects logging; deliveryDone(true) follows either way.
                if (recycled) {
                    logger.info("All recycled emails sent");
                }
            }
            monitor.deliveryDone(true);
        }
    }
    
    /**
     * Retry the delivery, as Bcc, of the emails that were not sent in a previous bulk step.
     * 
     * @return true if every recycled chunk was sent without errors
     */
    protected boolean emptyRecycleBin(Envelope emailModel, List<String> recycleBin, BulkDeliveryProgress monitor,
    		int maxSize, long delaySend) {
    	
        logger.info("Recycling valid unsent emails");
        AtomicInteger errors = new AtomicInteger();

        BulkStatement.BulkContext<String> bulk = BulkStatement.buildContext(recycleBin, maxSize);
        do {

            // wait before every recycle chunk
            logger.info("Waiting for " + delaySend + " millis between recycle chunks");
            // Waits before every chunk, including the first, because the last main chunk was sent
            // without a pause after it.
            TimeUtils.threadWait(delaySend);

            // get the next chunk
            List<String> chunk = bulk.next();
            emailModel.setBccList(chunk.stream().collect(Collectors.toSet()));
            logger.info("Recycling emails chunk #" + bulk.getChunkNumber() + " (" + chunk.size() + "): " + chunk);

            // send emails not sent previously
            DeliveryResponse response = emailDelivery.sendEmail(emailModel);
            // A failed retry is not retried again, so its unsent addresses are dropped.
            if (response.hasError()) {
                errors.incrementAndGet();
                logger.info("Recycling emails chunk #" + bulk.getChunkNumber() + " ended with error: " + response.getError().getMessage());
                if (response.hasSentAddresses()) {
                    // mark sent addresses as done
                    monitor.recycledChunkEmailSent(response.getSentAddressesList(), true);
                }
            } else {
            	
                // mark email addresses as done
            	monitor.recycledChunkEmailSent(chunk, false);
                logger.info("Recycling emails chunk #" + bulk.getChunkNumber() + " done");
            }
        } while (bulk.hasNext());
 
        // True only if no recycled chunk reported an error.
        return errors.get() == 0;
    }
}
