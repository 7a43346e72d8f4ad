package com.obdavo.createmobfarming.content.critterport;

import com.simibubi.create.content.kinetics.chainConveyor.ChainConveyorBlockEntity;
import com.simibubi.create.content.logistics.box.PackageItem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Finds, by walking the chain-conveyor network breadth-first and reading each port's own configured
 * address, the port a mob should be delivered to and the connection to leave the start conveyor by.
 * Carries and deposits nothing; stale port registrations met on the way are pruned.
 */
public final class CritterportRouting {
	/**
	 * Where a carried mob should be delivered.
	 *
	 * @param destinationConveyor the conveyor the mob travels to
	 * @param critterport         the port it is dropped at
	 * @param firstHop            the connection to leave the start conveyor by, or, when the
	 *                            destination is on the start conveyor, the port anchor's connection;
	 *                            {@code null} if there is neither
	 */
	public record Route(BlockPos destinationConveyor, BlockPos critterport, @Nullable BlockPos firstHop) {
	}

	private CritterportRouting() {
	}

	/**
	 * The port a carried mob should be delivered to, and the connection to leave by.
	 *
	 * @return the route, or null if no reachable port answers {@code address}.
	 */
	@Nullable
	public static Route find(Level level, BlockPos start, String address) {
		// A null or blank address matches nothing, so the search never starts.
		if (address == null || address.isBlank())
			return null;
		ChainConveyorBlockEntity startConveyor = CritterportChain.conveyorAt(level, start);
		if (startConveyor == null)
			return null;

		// The start conveyor is checked first with no first hop. A port found here gets its
		// anchor's connection as the hop instead.
		Route local = matchOn(level, start, address, null);
		if (local != null)
			return local;

		// The start is marked as searched so that a branch looping back to it does not search it
		// again.
		Set<BlockPos> expanded = new HashSet<>();
		expanded.add(start);
		Deque<Step> frontier = new ArrayDeque<>();
		// Each branch remembers the start conveyor's connection it left by.
		for (BlockPos relative : startConveyor.connections) {
			BlockPos neighbour = start.offset(relative);
			frontier.add(new Step(neighbour, relative));
		}

		// Breadth-first, so the first match is one with the fewest hops. Ties go to whichever
		// branch was queued first, which follows the order of the connection lists.
		for (Step step = frontier.poll(); step != null; step = frontier.poll()) {
			// Several branches can queue the same conveyor. Only the first one polled is searched,
			// so the shortest path's first hop is the one that counts.
			if (!expanded.add(step.conveyor()))
				continue;
			// A position with no conveyor, such as an unloaded or removed one, ends its branch.
			ChainConveyorBlockEntity at = CritterportChain.conveyorAt(level, step.conveyor());
			if (at == null)
				continue;

			Route found = matchOn(level, step.conveyor(), address, step.firstHop());
			if (found != null)
				return found;

			for (BlockPos relative : at.connections) {
				BlockPos next = step.conveyor().offset(relative);
				// This check only keeps the queue short. Duplicates queued before a conveyor was
				// expanded are caught when polled.
				if (!expanded.contains(next))
					frontier.add(new Step(next, step.firstHop()));
			}
		}
		return null;
	}

	/**
	 * The first hop of the route from {@code from} to a port answering {@code address}, or null if
	 * there is no route or it has no first hop.
	 */
	@Nullable
	public static BlockPos nextHop(Level level, BlockPos from, String address) {
		Route route = find(level, from, address);
		return route == null ? null : route.firstHop();
	}

	/**
	 * The ports on {@code conveyor} that answer {@code request}, after pruning ones that are unloaded
	 * or no longer actually belong to this conveyor.
	 */
	public static List<CritterportBlockEntity> portsAnswering(Level level, BlockPos conveyor, String request) {
		List<CritterportBlockEntity> answering = new ArrayList<>();
		for (BlockPos pos : CritterportNetwork.portsOn(level, conveyor)) {
			// Verifying deregisters stale entries as it goes, so this query also edits the
			// network's registrations.
			CritterportBlockEntity port = verify(level, conveyor, pos);
			if (port != null && port.answersTo(request))
				answering.add(port);
		}
		return answering;
	}

	@Nullable
	private static Route matchOn(Level level, BlockPos conveyor, String address, @Nullable BlockPos firstHop) {
		// The first answering port in registration order wins; the others are ignored.
		for (CritterportBlockEntity port : portsAnswering(level, conveyor, address)) {
			CritterportChain.Anchor anchor = port.getAnchor();
			// A hop carried over from the search overrides the anchor. With neither a hop nor an
			// anchor connection, the route's hop is null.
			BlockPos target = firstHop != null ? firstHop
					: anchor != null && anchor.connection() != null ? anchor.connection() : null;
			return new Route(conveyor, port.getBlockPos(), target);
		}
		return null;
	}

	@Nullable
	private static CritterportBlockEntity verify(Level level, BlockPos conveyor, BlockPos pos) {
		// Registrations in unloaded positions are removed, not just skipped.
		if (!level.isLoaded(pos)) {
			CritterportNetwork.deregister(level, conveyor, pos);
			return null;
		}
		if (!(level.getBlockEntity(pos) instanceof CritterportBlockEntity port)) {
			CritterportNetwork.deregister(level, conveyor, pos);
			return null;
		}
		CritterportChain.Anchor anchor = port.getAnchor();
		// A port anchored to some other conveyor, or to none, no longer belongs on this one's
		// list.
		if (anchor == null || !anchor.conveyor().equals(conveyor)) {
			CritterportNetwork.deregister(level, conveyor, pos);
			return null;
		}
		return port;
	}

	/** Whether a port address satisfies a filter address - the same matcher packages use. */
	public static boolean addressMatches(String portAddress, String filter) {
		return PackageItem.matchAddress(portAddress, filter);
	}

	/**
	 * firstHop is the start conveyor's connection offset that this branch left by.
	 */
	private record Step(BlockPos conveyor, BlockPos firstHop) {
	}
}
