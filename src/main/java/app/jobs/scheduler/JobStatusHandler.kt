package app.jobs.scheduler

import app.network.task.ApiTask
import app.network.task.TaskListener

class JobStatusHandler(private val scheduler: TaskQueueManager, private val job: ApiTask) :
    TaskListener {

    override fun onTaskStarted() {
        // A priority of Long.MAX_VALUE is kept; any other job takes the current activeCounter
        // value, which then increments.
        if (job.priority != Long.MAX_VALUE) {
            job.priority = scheduler.activeCounter++
        }

        scheduler.runningActiveTasks.remove(job)

        scheduler.activeQueue.offer(job)

        scheduler.refresh()
    }

    override fun onTaskFinished() {
        scheduler.runningActiveTasks.remove(job)

        if (job.chainId != null && scheduler.tagLimits.containsKey(job.chainId)) {
            // The count rises by one only for chain ids already present in tagLimits.
            scheduler.tagLimits[job.chainId!!] = scheduler.tagLimits[job.chainId!!]!! + 1
        }

        scheduler.refresh()
    }
}
