package apps.stateless.simple;

import java.util.logging.Logger;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Required;

/**
 * Logs afterPropertiesSet(), destroy() calls and sleeps in each of them
 */
public class SimpleSleepAfterDeployBeforeUndeploy
implements
    InitializingBean,
    DisposableBean
{
    
	private final Logger logger = Logger.getLogger(this.getClass().getName());

	/**
	 * Zero means no pause if the setter is never invoked.
	 */
	private long deploySleepMilliseconds = 0;
	private long undeploySleepMilliseconds = 0;
    
	
	/**
	 * Set the amount of time to sleep after deploying
	 * @param deploySleepMilliseconds
	 */
	@Required
    public void setDeploySleepMilliseconds(long deploySleepMilliseconds) {
		this.deploySleepMilliseconds = deploySleepMilliseconds;
	}

	
	/**
	 * Set the amount of time to sleep before undeploying
	 * @param undeploySleepMilliseconds
	 */
	@Required
	public void setUndeploySleepMilliseconds(long undeploySleepMilliseconds) {
		this.undeploySleepMilliseconds = undeploySleepMilliseconds;
	}

	
	/**
     * Called after deployment
     */
    public void afterPropertiesSet() throws Exception
    {
    	logger.info("SimpleSleepAfterDeployBeforeUndeploy#afterPropertiesSet() called. sleeping for " + 
    			this.deploySleepMilliseconds + " milliseconds");
        // Blocks the thread running bean initialization. A negative value makes Thread.sleep throw
        // IllegalArgumentException, and an interrupt raises InterruptedException; either one fails
        // initialization before the "exiting" line is logged.
        Thread.sleep(this.deploySleepMilliseconds);
    	logger.info("SimpleSleepAfterDeployBeforeUndeploy#afterPropertiesSet() exiting");
    }


    /**
     * {@inheritDoc}
     */
    public void destroy()
    throws
    	Exception
    {
    	logger.info("SimpleSleepAfterDeployBeforeUndeploy#destroy() called. sleeping for " + 
    			this.undeploySleepMilliseconds + " milliseconds");
        // The same rules apply on shutdown: zero returns at once, and a negative value throws
        // before "exiting" is logged.
        Thread.sleep(this.undeploySleepMilliseconds);
    	logger.info("SimpleSleepAfterDeployBeforeUndeploy#destroy() exiting");
    }


}
